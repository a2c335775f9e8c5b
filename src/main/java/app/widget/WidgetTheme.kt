/*
 * The widget's colour scheme; saveLook stores it by ordinal, so the order of the entries stays.
 */
package app.widget

/** Background style of a widget; WALLPAPER follows the current wallpaper. */
enum class WidgetTheme {
    LIGHT,
    DARK,
    SYSTEM,
    WALLPAPER,
}
