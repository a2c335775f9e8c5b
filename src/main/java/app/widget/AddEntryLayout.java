/*
 * Renders the add-entry widget: a blue circle with a white plus drawn into a bitmap, a label below
 * it when the height allows, and a tap anywhere on the widget that opens a new entry.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The add-entry button: a drawn plus in a circle, with a label when there
 * is room for it.
 */
public final class AddEntryLayout implements WidgetLayout {

    public static final AddEntryLayout INSTANCE = new AddEntryLayout();

    private AddEntryLayout() {
    }

    @Override
    @NonNull
    public RemoteViews render(@NonNull Context context, @Nullable WidgetState data, @NonNull Size size,
                              @NonNull WidgetLook look) {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.layoutAddEntry);
        ViewStyler styler = WidgetUpdater.INSTANCE.applyLook(context, views, look);
        views.setOnClickPendingIntent(ViewIds.rootView, WidgetUpdater.INSTANCE.openAppIntent(context, "daylight://entry/new"));

        // Falls back to the default label when none is set.
        String label = data != null ? data.getNewEntry() : null;
        // An empty custom label counts as unset, so the string resource is used in its place.
        if (label == null || label.length() == 0) label = null;
        if (label == null) label = context.getString(Strings.newEntryLabel);

        // The label is shown only if it leaves room for a circle of at least 32dp.
        int availW = (size.width() > 0 ? size.width() : 70) - 12;
        // Unknown sizes default to 70 dp, and 12 dp are taken off each. For example, 110 dp tall
        // at font scale 1 gives h = 98 and labelH = 34; 98 ≥ 66 shows the label, and the circle is
        // min(58, 64, 56) = 56 dp.
        int h = (size.height() > 0 ? size.height() : 70) - 12;
        int labelH = (int) (34 * size.fontScale());
        boolean showLabel = h >= labelH + 32;
        // The circle is clamped to 32 to 56 dp and is never wider than the available width, unless
        // that width is below 32.
        int circle = Math.max(Math.min(availW, Math.min(h - (showLabel ? labelH : 0), 56)), 32);
        int px = WidgetPalette.dpToPx(context, circle);

        Bitmap bm = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // The plus arms reach 22 percent of the side from the centre and the stroke is 9 percent
        // wide; the circle's radius is one pixel short of half the side, so its anti-aliased edge
        // stays inside the bitmap.
        float cx = px / 2f, w = px * 0.09f, arm = px * 0.22f;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(WidgetPalette.getBlueAccent());
        canvas.drawCircle(cx, cx, cx - 1, fill);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setColor(0xFFFFFFFF);
        stroke.setStrokeWidth(w);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx - arm, cx, cx + arm, cx, stroke);
        canvas.drawLine(cx, cx - arm, cx, cx + arm, stroke);

        views.setImageViewBitmap(ViewIds.addImage, bm);
        views.setViewVisibility(ViewIds.addLabel, showLabel ? View.VISIBLE : View.GONE);
        views.setTextViewText(ViewIds.addLabel, label);
        styler.stylePrimary(ViewIds.addLabel);
        // The label also serves as the tap target's description, even when the label view is
        // hidden.
        views.setContentDescription(ViewIds.rootView, label);
        return views;
    }
}
