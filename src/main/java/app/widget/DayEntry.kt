/*
 * The entry of one calendar day: its mood level and icon glyph.
 */
package app.widget

/** A day that has an entry. */
data class DayEntry(
    val level: Int,
    val icon: Int,
)
