/*
 * One mood of the state: its id, its level (which picks the colour), its icon glyph and its label.
 */
package app.widget

/** A mood the widget offers. */
data class MoodEntry(
    val id: Int,
    val level: Int,
    val icon: Int,
    val label: String,
)
