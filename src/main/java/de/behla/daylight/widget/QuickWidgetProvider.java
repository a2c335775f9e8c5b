/*
 * The quick widget's receiver, registered in the manifest; WidgetUpdater picks its layout by this
 * class name.
 */
package de.behla.daylight.widget;

import app.widget.DaylightWidgetProvider;

public class QuickWidgetProvider extends DaylightWidgetProvider {
}
