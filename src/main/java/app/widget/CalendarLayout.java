/*
 * Renders the calendar widget as RemoteViews. With no state, or a weekday list that does not hold
 * exactly seven names, only the empty state is shown. Otherwise the height left decides between a
 * seven-day strip ending today and a five-week month grid ending in today's week. Both draw each
 * day into a bitmap through drawDay, which rings today, marks days without an entry and hands
 * levels 1 to 5 to WidgetUpdater.drawIcon. Weekday names are indexed with Sunday as 0.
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

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public final class CalendarLayout implements WidgetLayout {

    public static final CalendarLayout INSTANCE = new CalendarLayout();

    private CalendarLayout() {
    }

    @Override
    @NonNull
    public RemoteViews render(@NonNull Context context, @Nullable WidgetState data, @NonNull Size size,
                              @NonNull WidgetLook look) {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.layoutCalendar);
        ViewStyler styler = WidgetUpdater.INSTANCE.applyLook(context, views, look);
        styler.styleSecondary(ViewIds.emptyState);

        views.setOnClickPendingIntent(ViewIds.rootView, WidgetUpdater.INSTANCE.openAppIntent(context, "daylight://calendar"));

        // Seven names are required because the month grid's column labels index the list with
        // every value from 0 to 6.
        if (data == null || data.getWeekdays().size() != 7) {
            views.setViewVisibility(ViewIds.weekStrip, View.GONE);
            views.setViewVisibility(ViewIds.emptyState, View.VISIBLE);
            return views;
        }
        views.setViewVisibility(ViewIds.emptyState, View.GONE);
        LocalDate today = LocalDate.now();

        // Sizes of zero or less count as unknown and fall back to 320 by 200 dp; 16 dp are
        // subtracted from each dimension.
        int w = (size.width() > 0 ? size.width() : 320) - 16;
        int h = (size.height() > 0 ? size.height() : 200) - 16;
        // The month grid is used when at least 130dp are left below the weekday row.
        int gridH = h - (int) (20 * size.fontScale());
        // For example, a widget 180 dp tall at font scale 1 gives h = 164 and gridH = 144, so the
        // month grid is used and drawn 140 dp tall; at 140 dp tall, gridH is 104 and the week
        // strip is used.
        boolean month = gridH >= 130;
        views.setViewVisibility(ViewIds.weekStrip, month ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ViewIds.monthLayout, month ? View.VISIBLE : View.GONE);
        views.setViewVisibility(ViewIds.monthImage, month ? View.VISIBLE : View.GONE);
        if (month) {
            renderMonthGrid(context, views, styler, data, today, w, gridH - 4);
        } else {
            renderWeekStrip(context, views, styler, data, today, w, h, size.fontScale());
        }
        return views;
    }

    private void renderWeekStrip(Context ctx, RemoteViews views, ViewStyler styler,
                                 WidgetState data, LocalDate today, int pw, int ph, float scale) {
        // Labels only when there are spare rows -- otherwise they eat the day markers.
        int labelH = (int) (18 * scale);
        boolean labels = ph >= labelH + 20;
        // The icon is the column width minus 6, capped by the height left after the label row and
        // by 40, then raised to at least 20 dp; with the default 304 dp width, 304 / 7 - 6 = 37
        // dp.
        int iconDp = Math.max(Math.min(pw / 7 - 6, Math.min(ph - (labels ? labelH : 0), 40)), 20);
        int iconPx = WidgetPalette.dpToPx(ctx, iconDp);

        int index = 0;
        for (DaySlot slot : WidgetIds.getDaySlots()) {
            // Slot 0 holds the day six days ago and the last slot holds today, so the strip reads
            // from oldest to newest.
            LocalDate d = today.minusDays(6 - index);
            // Today gets a ring and the primary label style.
            boolean isToday = d.equals(today);

            Bitmap bm = Bitmap.createBitmap(iconPx, iconPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            float cx = iconPx / 2f;
            drawDay(ctx, data, canvas, cx, cx, cx - 1, d, isToday);
            views.setImageViewBitmap(slot.icon(), bm);
            views.setViewVisibility(slot.label(), labels ? View.VISIBLE : View.GONE);
            views.setTextViewText(slot.label(), weekdayLabel(data, d));
            if (isToday) styler.stylePrimary(slot.label()); else styler.styleSecondary(slot.label());
            views.setContentDescription(slot.root(), d.format(DateTimeFormatter.ISO_LOCAL_DATE));
            // Days that already have an entry open that day in the app; days without one open a
            // new entry for that date.
            views.setOnClickPendingIntent(slot.root(),
                    WidgetUpdater.INSTANCE.openAppIntent(ctx,
                            data.getDays().containsKey(d)
                                    ? "daylight://today?date=" + d
                                    : "daylight://entry/new?date=" + d));
            index++;
        }
    }

    private void renderMonthGrid(Context ctx, RemoteViews views, ViewStyler styler,
                                 WidgetState data, LocalDate today, int pw, int ph) {
        // Weekdays in the chosen week-start order, today in whatever column that is.
        int ws = data.getWeekStart();
        // getValue() % 7 turns Sunday into 0, so offset is today's column counted from the week
        // start ws; for example, Wednesday (3) with ws = 1 gives offset 2.
        int offset = ((today.getDayOfWeek().getValue() % 7) - ws + 7) % 7;
        // Going back 28 + offset days puts today in the last of the five rows: in the example, row
        // 4, column 2 is start plus 30 days, which is today.
        LocalDate start = today.minusDays(28 + offset);

        int index = 0;
        for (int labelId : WidgetIds.getLabelIds()) {
            // Column labels rotate the weekday list so that it begins at ws, wrapping past index
            // 6.
            views.setTextViewText(labelId, data.getWeekdays().get((ws + index) % 7));
            styler.styleSecondary(labelId);
            index++;
        }

        int wPx = WidgetPalette.dpToPx(ctx, pw);
        int hPx = WidgetPalette.dpToPx(ctx, ph);
        Bitmap bm = Bitmap.createBitmap(wPx, hPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        float colW = wPx / 7f;
        float rowH = hPx / 5f;
        // Each circle spans 86 percent of the smaller cell side, which leaves a gap between
        // neighbouring days.
        float radius = Math.min(colW, rowH) / 2f * 0.86f;
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 7; col++) {
                LocalDate d = start.plusDays(row * 7L + col);
                // Only cells after today's column in the last row can lie in the future; they stay
                // transparent.
                if (d.isAfter(today)) continue;  // nothing to say about the future
                drawDay(ctx, data, canvas, colW * (col + 0.5f), rowH * (row + 0.5f), radius, d,
                        d.equals(today));
            }
        }
        views.setImageViewBitmap(ViewIds.monthImage, bm);
    }

    private void drawDay(Context ctx, WidgetState data, Canvas canvas, float cx, float cy,
                         float radius, LocalDate d, boolean isToday) {
        float density = ctx.getResources().getDisplayMetrics().density;
        float ringW = 2f * density;

        // Today gets a ring around the cell; the rest is drawn inside it.
        if (isToday) {
            Paint thick = new Paint(Paint.ANTI_ALIAS_FLAG);
            thick.setStyle(Paint.Style.STROKE);
            thick.setStrokeWidth(ringW);
            thick.setColor(WidgetPalette.getBlueBright());
            // The ring is inset by half its stroke so that its outer edge sits on radius; the
            // content radius then shrinks by the 2 dp stroke plus a 1 dp gap.
            canvas.drawCircle(cx, cy, radius - ringW / 2f, thick);
            radius -= ringW + density;
        }

        DayEntry entry = data.getDays().get(d);
        if (entry == null) {
            // No entry: a thin muted ring, unless today's ring is already drawn.
            if (!isToday) {
                Paint thin = new Paint(Paint.ANTI_ALIAS_FLAG);
                thin.setStyle(Paint.Style.STROKE);
                thin.setStrokeWidth(1.5f * density);
                thin.setColor(WidgetPalette.grayAccent());
                thin.setAlpha(130);
                canvas.drawCircle(cx, cy, radius - density, thin);
            }
            return;
        }
        if (1 <= entry.getLevel() && entry.getLevel() < 6) {
            // The icon is only passed when the cell is at least 18dp across.
            int icon = 2 * radius >= 18 * density ? entry.getIcon() : 0;
            WidgetUpdater.INSTANCE.drawIcon(ctx, data, canvas, cx, cy, radius, entry.getLevel(), icon, "", false);
        } else {
            // Levels outside 1..5: a filled muted circle.
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(WidgetPalette.grayAccent());
            fill.setAlpha(170);
            canvas.drawCircle(cx, cy, radius, fill);
        }
    }

    private String weekdayLabel(WidgetState data, LocalDate d) {
        List<String> labels = data.getWeekdays();
        // The date is mapped to the same Sunday-first index the list uses; an index outside the
        // list yields an empty label.
        int dow = d.getDayOfWeek().getValue() % 7;
        return dow >= 0 && dow < labels.size() ? labels.get(dow) : "";
    }
}
