/*
 * Turns the app's JSON payload into a WidgetState, or null if required parts are missing or
 * malformed. Optional fields fall back to empty strings, false, zero, null or a week start of 1.
 */
package app.widget

import java.time.LocalDate
import org.json.JSONObject

/**
 * Widget contents, parsed from the JSON payload sent by the app.
 */
data class WidgetState(
    val title: String,
    val font: String?,
    val moods: List<MoodEntry>,
    val date: LocalDate?,
    val moodId: Int?,
    val days: Map<LocalDate, DayEntry>,
    val weekStart: Int,
    val weekdays: List<String>,
    /** Journaling streak; zero and false when the payload has none. */
    val streak: Streak,
    val streakLabel: String,
    val streakLabelZero: String,
    val newEntry: String,
    val locked: Boolean,
) {
    companion object {
        /**
         * Any exception in this block makes parse return null, for example a missing "moods" array
         * or a mood without id, level or label.
         */
        fun parse(json: String): WidgetState? = runCatching {
            val o = JSONObject(json)
            val ms = o.getJSONArray("moods")
            val moods = (0 until ms.length()).map {
                val m = ms.getJSONObject(it)
                MoodEntry(m.getInt("id"), m.getInt("level"), m.optInt("glyph", 0), m.getString("label"))
            }

            // LinkedHashMap keeps days in the order keys() yields them.
            val days = LinkedHashMap<LocalDate, DayEntry>()
            o.optJSONObject("days")?.let { daysObj ->
                daysObj.keys().forEach { key ->
                    val d = daysObj.getJSONObject(key)
                    // A key that is not an ISO date, or an entry without "level", skips only that
                    // day. A day value that is not an object still fails the whole parse, because
                    // getJSONObject runs outside this block.
                    runCatching {
                        days[LocalDate.parse(key)] = DayEntry(d.getInt("level"), d.optInt("glyph", 0))
                    }
                }
            }

            // A missing "weekdays" array gives an empty list, not null.
            val weekdays = o.optJSONArray("weekdays")?.let { wa ->
                (0 until wa.length()).map { wa.getString(it) }
            } ?: emptyList()

            // With no "streak" object, st is null and the Streak gets 0 days, todayDone false and
            // atRisk false.
            val st = o.optJSONObject("streak")

            WidgetState(
                title = o.optString("title"),
                font = o.optString("font").ifEmpty { null },
                moods = moods,
                // An invalid date is treated as absent.
                date = o.optString("date").ifEmpty { null }?.let { runCatching { LocalDate.parse(it) }.getOrNull() },
                moodId = if (o.isNull("moodId")) null else o.getInt("moodId"),
                days = days,
                weekStart = o.optInt("weekStart", 1),
                weekdays = weekdays,
                streak = Streak(
                    st?.optInt("days", 0) ?: 0,
                    st?.optBoolean("todayDone") ?: false,
                    st?.optBoolean("atRisk") ?: false,
                ),
                streakLabel = o.optString("streakLabel"),
                streakLabelZero = o.optString("streakLabelZero"),
                newEntry = o.optString("newEntry"),
                locked = o.optBoolean("locked"),
            )
        }.getOrNull()
    }
}
