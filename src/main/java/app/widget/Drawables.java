/*
 * Holds the widget background drawable ids in public static fields: the light, the dark and the
 * default background.
 */
package app.widget;

public abstract class Drawables {

    public static int backgroundLight = R.drawable.widget_bg_air;
    public static int backgroundDark = R.drawable.widget_bg_ink;
    public static int backgroundDefault = R.drawable.widget_accent_bar_paper;
}
