/*
 * One stored mood: its id, level, icon glyph and label.
 */
package app.reminders

/** A mood as the device stores it. */
data class Mood(
	val id: Int,
	val level: Int,
	val glyph: Int,
	val label: String,
)
