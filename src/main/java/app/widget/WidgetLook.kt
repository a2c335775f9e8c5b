/*
 * Pairs an opacity with a WidgetTheme; DEFAULT uses opacity 100 and the LIGHT theme.
 */
package app.widget

/** How the widget looks. */
data class WidgetLook(
    val opacity: Int,
    val style: WidgetTheme,
) {
    override fun toString(): String = "Look(opacity=$opacity, style=$style)"

    companion object {
        val DEFAULT = WidgetLook(opacity = 100, style = WidgetTheme.LIGHT)
    }
}
