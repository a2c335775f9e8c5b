/*
 * Holds seven colour resource ids in public static fields: the text colours of the five levels,
 * from lowest to highest, then the primary and the secondary text colour.
 */
package app.widget;

public abstract class Colors {

    public static int lowest = R.color.widget_text1;
    public static int low = R.color.widget_text2;
    public static int middle = R.color.widget_text3;
    public static int high = R.color.widget_text4;
    public static int highest = R.color.widget_text5;
    public static int textPrimary = R.color.widget_text6;
    public static int textSecondary = R.color.widget_text_secondary;
}
