/*
 * Colours the text views of one RemoteViews from an Ink. Without an ink (the default and system
 * themes) the widget colour resources are used: the primary colour for primary text, the secondary
 * colour for secondary text and the level colours that WidgetPalette.iconMap names.
 */
package app.widget;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Applies the look's ink to the text of a widget. */
public final class ViewStyler {

    private final Context context;
    private final RemoteViews views;
    @Nullable
    private final Ink ink;

    public ViewStyler(@NonNull Context context, @NonNull RemoteViews views, @Nullable Ink ink) {
        this.context = context;
        this.views = views;
        this.ink = ink;
    }

    public void stylePrimary(int id) {
        views.setTextColor(id, ink != null ? ink.text() : context.getColor(Colors.textPrimary));
    }

    public void styleSecondary(int id) {
        views.setTextColor(id, ink != null ? ink.muted() : context.getColor(Colors.textSecondary));
    }

    /** A level with no colour of its own takes the primary colour. */
    public void styleColored(int id, int level) {
        Integer res = WidgetPalette.iconMap().get(level);
        Integer color = ink != null ? ink.levels().get(level) : res != null ? (Integer) context.getColor(res) : null;
        if (color == null) stylePrimary(id); else views.setTextColor(id, color);
    }
}
