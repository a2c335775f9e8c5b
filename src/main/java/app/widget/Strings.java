/*
 * Holds the widgets' string resource ids, including the default add-entry label.
 */
package app.widget;

/** String resource ids of the widgets. */
public abstract class Strings {

    public static int newEntryLabel = R.string.widget_new_entry;

    public static int stringSpare = R.string.widget_string_spare;
}
