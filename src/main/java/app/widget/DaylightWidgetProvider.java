/*
 * Routes app widget callbacks to the shared WidgetUpdater singleton. Update and resize callbacks
 * re-render the given ids, deletion clears their stored preferences, and disabling cancels the
 * midnight alarm once no widget ids remain. A custom midnight broadcast refreshes all widgets
 * instead of going through the default dispatch.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Base provider of the widgets; rendering and bookkeeping are delegated to
 * {@link WidgetUpdater}.
 */
public abstract class DaylightWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager mgr, @NonNull int[] ids) {
        WidgetUpdater.INSTANCE.updateWidgets(context, mgr, ids);
    }

    @Override
    public void onAppWidgetOptionsChanged(@NonNull Context context, @NonNull AppWidgetManager mgr,
                                          int id, @NonNull Bundle options) {
        // A resize can change the layout -- re-render immediately.
        WidgetUpdater.INSTANCE.updateWidgets(context, mgr, new int[]{id});
    }

    @Override
    public void onDeleted(@NonNull Context context, @NonNull int[] ids) {
        WidgetUpdater.INSTANCE.clearPrefs(context, ids);
    }

    @Override
    public void onDisabled(@NonNull Context context) {
        // The alarm is cancelled only when the updater reports no remaining widget ids, so a
        // widget that is still placed keeps its midnight refresh.
        if (WidgetUpdater.INSTANCE.getWidgetIds(context).length == 0) {
            WidgetUpdater.INSTANCE.cancelMidnightAlarm(context);
        }
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        if ("de.behla.daylight.widget.MIDNIGHT".equals(intent.getAction())) {
            WidgetUpdater.INSTANCE.refreshAll(context);
        } else {
            // Every other action goes to the default dispatch, which calls onUpdate,
            // onAppWidgetOptionsChanged, onDeleted and onDisabled above.
            super.onReceive(context, intent);
        }
    }
}
