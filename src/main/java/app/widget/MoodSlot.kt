/*
 * The view ids of one slot of the mood layout: its image, label and row.
 */
package app.widget

/** The views of one mood slot. */
data class MoodSlot(
    val image: Int,
    val label: Int,
    val root: Int,
)
