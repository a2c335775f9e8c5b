/*
 * Holds the layout resource ids of the calendar, mood and add-entry widgets, plus two spare
 * layouts, in public static fields.
 */
package app.widget;

/** Layout resource ids of the widgets. */
public abstract class Layouts {

    public static int layoutCalendar = R.layout.widget_layout_calendar;

    public static int layoutMood = R.layout.widget_layout_mood;

    public static int layoutAddEntry = R.layout.widget_layout_add_entry;

    public static int layoutSpare1 = R.layout.widget_layout_spare1;

    public static int layoutSpare2 = R.layout.widget_layout_spare2;
}
