/*
 * Decides whether the title and labels are shown, and how large the icon is, from the widget's
 * size and font scale.
 */
package app.widget

import kotlin.math.min

/**
 * Picks which elements of the widget actually fit, given how big it ended up.
 */
internal data class WidgetFit(
    val title: Boolean,
    val labels: Boolean,
    val icon: Int,
) {
    override fun toString(): String = "Fit(title=$title, labels=$labels, icon=$icon)"

    companion object {
        fun fit(size: Size): WidgetFit {
            // Fall back to a default size when none is known.
            val widthDp = if (size.width > 0) size.width else 320
            // With no size known, width 320 and height 100 are used.
            var heightDp = if (size.height > 0) size.height else 100
            // Example with no size and font scale 1: the height becomes 84, so labels fit (84 ≥
            // 54) but the title does not (84 < 111). The icon space is 84 − 18 = 66, giving an
            // icon of min(48, 46) = 46.
            heightDp -= 8 + 8

            // Text heights grow with the font scale and are truncated to whole units.
            val labelHeight = (18 * size.fontScale).toInt()
            val titleHeight = (47 * size.fontScale).toInt()
            val wantsLabels = heightDp >= labelHeight + 36
            val showTitle = heightDp >= labelHeight + 46 + titleHeight
            val spaceForIcon = heightDp - (if (wantsLabels) labelHeight else 0) - if (showTitle) titleHeight else 0

            // The icon is capped by a fifth of the width minus 16 and by 46. It is never smaller
            // than 36, even when less space remains.
            val iconSize = min(widthDp / 5 - 16, min(spaceForIcon, 46)).coerceAtLeast(36)
            return WidgetFit(
                labels = wantsLabels,
                icon = iconSize,
                title = showTitle,
            )
        }
    }
}
