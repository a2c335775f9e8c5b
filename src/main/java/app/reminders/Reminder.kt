/*
 * Models one notification reminder and its JSON round trip. toJson writes at plus the text fields,
 * and adds url, moodUrl and the trigger's date, hour and minute only when they are set. fromJson
 * reads these fields back and takes the id from the caller. When a trigger is stored, resolveAt
 * recomputes at from it in the current default zone, so an at written earlier may be stale after a
 * zone change.
 */
package app.reminders

import java.time.ZoneId
import org.json.JSONObject

/**
 * A single scheduled local notification.
 *
 * @param id       the reminder's id; it is not part of the JSON payload.
 * @param at       absolute fire instant (epoch millis). For a local reminder this is recomputed
 *                 against the device timezone by [resolveAt].
 * @param channelId notification channel.
 * @param title    notification title.
 * @param body     notification body.
 * @param url      optional link.
 * @param local    if set, the wall-clock trigger that [at] is resolved from.
 * @param moodUrl  optional mood link.
 */
data class Reminder(
	val id: String,
	val at: Long,
	val channelId: String,
	val title: String,
	val body: String,
	val url: String?,
	val local: LocalTrigger?,
	val moodUrl: String?,
) {

	/**
	 * Re-resolves [local] against the device's current default zone; a reminder without [local],
	 * or whose trigger can't be resolved, is returned as-is.
	 */
	fun resolveAt(): Reminder {
		val zone = ZoneId.systemDefault()
		return local?.toEpochMillis(zone)?.let { copy(at = it) } ?: this
	}

	/** Serializes the payload; the local trigger is embedded when present. */
	fun toJson(): String {
		val o = JSONObject()
			.put("at", at)
			.put("channelId", channelId)
			.put("title", title)
			.put("body", body)
		url?.let { o.put("url", it) }
		moodUrl?.let { o.put("moodUrl", it) }
		local?.let { o.put("date", it.date); o.put("hour", it.hour); o.put("minute", it.minute) }
		return o.toString()
	}

	companion object {
		/** Parses a payload, or null if malformed. The [id] is passed in, not read from the payload. */
		fun fromJson(id: String, json: String): Reminder? = try {
			val o = JSONObject(json)
			// All three keys must be present; an invalid trigger leaves local null while the
			// reminder still parses with its stored at.
			val local = if (o.has("date") && o.has("hour") && o.has("minute"))
				LocalTrigger.create(o.getString("date"), o.getInt("hour"), o.getInt("minute"))
			else null
			Reminder(
				id = id,
				at = o.getLong("at"),
				channelId = o.getString("channelId"),
				title = o.getString("title"),
				body = o.getString("body"),
				url = if (o.has("url")) o.getString("url") else null,
				local = local,
				moodUrl = if (o.has("moodUrl")) o.getString("moodUrl") else null,
			)
		} catch (e: Exception) {
			null
		}
	}
}
