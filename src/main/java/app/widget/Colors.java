/*
 * Holds seven colour resource ids in public static fields: six numbered widget text colours and a
 * secondary text colour.
 */
package app.widget;

public abstract class Colors {

    public static int color1 = R.color.widget_text1;
    public static int color2 = R.color.widget_text2;
    public static int color3 = R.color.widget_text3;
    public static int color4 = R.color.widget_text4;
    public static int color5 = R.color.widget_text5;
    public static int color6 = R.color.widget_text6;
    public static int color7 = R.color.widget_text_secondary;
}
