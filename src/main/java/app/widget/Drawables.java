/*
 * Holds three drawable resource ids in public static fields.
 */
package app.widget;

public abstract class Drawables {

    public static int drawable1 = R.drawable.widget_bg_air;
    public static int drawable2 = R.drawable.widget_bg_ink;
    public static int drawable3 = R.drawable.widget_accent_bar_paper;
}
