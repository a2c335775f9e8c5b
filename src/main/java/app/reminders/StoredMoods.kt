/*
 * Reads the stored moods JSON into a font and a list of Mood entries, and returns null if a
 * required field is missing or has the wrong type.
 */
package app.reminders

import org.json.JSONObject

/**
 * The device-local store of moods.
 *
 * @param font the mood font, or null if none is stored.
 */
data class StoredMoods(
	val font: String?,
	val moods: List<Mood>,
) {
	companion object {
		/** Parses the stored JSON, or null if malformed. */
		fun fromJson(json: String): StoredMoods? = try {
			val o = JSONObject(json)
			val arr = o.getJSONArray("moods")
			val moods = (0 until arr.length()).map { i ->
				val m = arr.getJSONObject(i)
				Mood(
					id = m.getInt("id"),
					level = m.getInt("level"),
					// A missing glyph defaults to 0.
					glyph = m.optInt("glyph", 0),
					label = m.getString("label"),
				)
			}
			// optString returns an empty string for an absent key, so a missing font and an empty
			// font both become null.
			StoredMoods(font = o.optString("font").ifEmpty { null }, moods = moods)
		} catch (e: Throwable) {
			null
		}
	}
}
