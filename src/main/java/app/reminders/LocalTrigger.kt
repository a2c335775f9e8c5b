/*
 * Holds a date string plus an hour and minute, and validates them by trying to turn them into
 * epoch millis in a zone. parse and create return null instead of throwing on bad input, and
 * create checks against the system default zone.
 */
package app.reminders

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * A wall-clock time on a given date, resolved to an instant against a time zone.
 *
 * @param date ISO `YYYY-MM-DD`
 * @param hour 0..23
 * @param minute 0..59
 */
data class LocalTrigger(val date: String, val hour: Int, val minute: Int) {

	/** Epoch millis for this wall-clock time in [zone], or null if the date or time is invalid. */
	fun toEpochMillis(zone: ZoneId): Long? = try {
		// ZonedDateTime.of shifts a time in a daylight-saving gap forward rather than failing.
		ZonedDateTime.of(LocalDate.parse(date), LocalTime.of(hour, minute), zone)
			.toInstant().toEpochMilli()
	} catch (e: Exception) {
		null
	}

	companion object {
		/** Builds a trigger, rejecting unparseable dates or out-of-range times. */
		fun create(date: String?, hour: Int?, minute: Int?): LocalTrigger? {
			if (date == null || hour == null || minute == null) return null
			val lt = LocalTrigger(date, hour, minute)
			// The millis are discarded; only whether they are null matters, so an hour of 24 makes
			// create return null.
			lt.toEpochMillis(ZoneId.systemDefault()) ?: return null // validates date + time
			return lt
		}

		/** Parses a `YYYY-MM-DDTHH:MM` string, or null if malformed / out of range. */
		fun parse(s: String?): LocalTrigger? {
			if (s == null) return null
			// The regex only checks for two digits, so 24:00 or 12:75 passes here and is rejected
			// by create.
			val m = Regex("^(\\d{4}-\\d{2}-\\d{2})T(\\d{2}):(\\d{2})\$").matchEntire(s) ?: return null
			return create(m.groupValues[1], m.groupValues[2].toInt(), m.groupValues[3].toInt())
		}
	}
}
