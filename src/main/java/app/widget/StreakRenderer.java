/*
 * Renders the streak widget in the first spare layout: the streak's day count, streakLabel (or
 * streakLabelZero for a streak of zero days) and a dot in the orange accent, filled when today is
 * done, a ring when the streak is at risk and a muted ring otherwise. With no state, only the empty
 * state is shown. A tap opens today in the app.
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

public final class StreakRenderer implements WidgetLayout {

    public static final StreakRenderer INSTANCE = new StreakRenderer();

    private StreakRenderer() {
    }

    @Override
    @NonNull
    public RemoteViews render(@NonNull Context context, @Nullable WidgetState data, @NonNull Size size,
                              @NonNull WidgetLook look) {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.layoutSpare1);
        ViewStyler styler = WidgetUpdater.INSTANCE.applyLook(context, views, look);
        styler.styleSecondary(ViewIds.emptyState);
        views.setOnClickPendingIntent(ViewIds.rootView, WidgetUpdater.INSTANCE.openAppIntent(context, "daylight://today"));

        boolean empty = data == null;
        views.setViewVisibility(ViewIds.emptyState, empty ? View.VISIBLE : View.GONE);
        views.setViewVisibility(ViewIds.spareView1, empty ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ViewIds.spareView2, empty ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ViewIds.spareView3, empty ? View.GONE : View.VISIBLE);
        if (empty) return views;

        Streak streak = data.getStreak();
        String label = streak.days() == 0 ? data.getStreakLabelZero() : data.getStreakLabel();
        views.setTextViewText(ViewIds.spareView1, String.valueOf(streak.days()));
        views.setTextViewText(ViewIds.spareView2, label);
        styler.stylePrimary(ViewIds.spareView1);
        styler.styleSecondary(ViewIds.spareView2);
        views.setContentDescription(ViewIds.rootView, streak.days() + " " + label);

        int px = WidgetPalette.dpToPx(context, 24);
        Bitmap bm = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(streak.todayDone() || streak.atRisk() ? WidgetPalette.getOrangeAccent() : WidgetPalette.grayAccent());
        if (!streak.todayDone()) {
            dot.setStyle(Paint.Style.STROKE);
            dot.setStrokeWidth(px * 0.12f);
        }
        new Canvas(bm).drawCircle(px / 2f, px / 2f, px * 0.4f, dot);
        views.setImageViewBitmap(ViewIds.spareView3, bm);
        return views;
    }
}
