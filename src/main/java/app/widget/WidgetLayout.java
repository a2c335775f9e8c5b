/*
 * A widget's renderer: builds the RemoteViews of one widget from the state, its size and its look.
 */
package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Renders one kind of widget; the state is null when none has been saved. */
public interface WidgetLayout {

    @NonNull
    RemoteViews render(@NonNull Context context, @Nullable WidgetState data, @NonNull Size size,
                       @NonNull WidgetLook look);
}
