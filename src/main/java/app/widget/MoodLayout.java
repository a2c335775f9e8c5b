/*
 * Renders the mood picker widget. Each of the five mood slots shows one of the state's moods in
 * list order, with a bitmap from WidgetUpdater.renderIcon and a label, and tapping a slot opens a
 * new entry for that mood. WidgetFit, built from the size, supplies the icon size and decides
 * whether the title and labels are shown. With no state or no moods, only the empty state is
 * shown.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.time.LocalDate;
import java.util.Objects;

public final class MoodLayout implements WidgetLayout {

    public static final MoodLayout INSTANCE = new MoodLayout();

    private MoodLayout() {
    }

    @Override
    @NonNull
    public RemoteViews render(@NonNull Context context, @Nullable WidgetState data, @NonNull Size size,
                              @NonNull WidgetLook look) {
        RemoteViews views = new RemoteViews(context.getPackageName(), Layouts.layoutMood);
        ViewStyler styler = WidgetUpdater.INSTANCE.applyLook(context, views, look);
        styler.stylePrimary(ViewIds.titleText);
        styler.styleSecondary(ViewIds.emptyState);

        views.setOnClickPendingIntent(ViewIds.rootView, WidgetUpdater.INSTANCE.openAppIntent(context, "daylight://today"));

        if (data == null || data.getMoods().isEmpty()) {
            views.setViewVisibility(ViewIds.titleText, View.GONE);
            views.setViewVisibility(ViewIds.subtitle, View.GONE);
            views.setViewVisibility(ViewIds.moodContainer, View.GONE);
            views.setViewVisibility(ViewIds.emptyState, View.VISIBLE);
            return views;
        }
        WidgetFit fit = WidgetFit.Companion.fit(size);
        views.setViewVisibility(ViewIds.emptyState, View.GONE);
        views.setViewVisibility(ViewIds.moodContainer, View.VISIBLE);
        // The subtitle follows the title's visibility; both are hidden when the fit drops the
        // title or the title is empty.
        boolean showTitle = fit.getTitle() && data.getTitle().length() > 0;
        views.setViewVisibility(ViewIds.titleText, showTitle ? View.VISIBLE : View.GONE);
        views.setViewVisibility(ViewIds.subtitle, showTitle ? View.VISIBLE : View.GONE);
        views.setTextViewText(ViewIds.titleText, data.getTitle());

        // A mood is highlighted only when the state's date equals today, so a null date or one
        // from an earlier day highlights none.
        Integer todayMood = Objects.equals(data.getDate(), LocalDate.now()) ? data.getMoodId() : null;

        int px = WidgetPalette.dpToPx(context, fit.getIcon());
        int index = 0;
        for (MoodSlot slot : MoodSlots.getSlots()) {
            // Moods past the fifth get no slot; a slot past the end of the list, or one whose list
            // element is null, is hidden and skipped.
            MoodEntry mood = index < data.getMoods().size() ? data.getMoods().get(index) : null;
            if (mood == null) {
                views.setViewVisibility(slot.getRoot(), View.GONE);
                index++;
                continue;
            }
            boolean isToday = todayMood != null && mood.getId() == todayMood;
            views.setViewVisibility(slot.getRoot(), View.VISIBLE);
            views.setImageViewBitmap(slot.getImage(),
                    WidgetUpdater.INSTANCE.renderIcon(context, data, mood.getLevel(), mood.getIcon(), mood.getLabel(), px, isToday));
            views.setViewVisibility(slot.getLabel(), fit.getLabels() ? View.VISIBLE : View.GONE);
            views.setTextViewText(slot.getLabel(), mood.getLabel());
            // The highlighted mood's label is drawn in that mood's colour, and the other labels
            // use the secondary style.
            if (isToday) styler.styleColored(slot.getLabel(), mood.getLevel()); else styler.styleSecondary(slot.getLabel());

            views.setContentDescription(slot.getRoot(), mood.getLabel());
            views.setOnClickPendingIntent(slot.getRoot(),
                    WidgetUpdater.INSTANCE.openAppIntent(context, "daylight://entry/new?mood=" + mood.getId()));
            index++;
        }
        return views;
    }
}
