/*
 * Builds two fixed lists once at class load from ViewIds: the seven week-strip day slots and the
 * seven month-grid weekday label ids, each in numbered order.
 */
package app.widget;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/**
 * Per-day view ids of the calendar layout: the week strip's day slots and
 * the month grid's weekday labels.
 */
public abstract class WidgetIds {

    /**
     * Order matters here, because CalendarLayout gives slot 0 the day six days back and the last
     * slot today.
     */
    private static final List<DaySlot> DAY_SLOTS = Arrays.asList(
            new DaySlot(ViewIds.dayRoot1, ViewIds.dayIcon1, ViewIds.dayLabel1),
            new DaySlot(ViewIds.dayRoot2, ViewIds.dayIcon2, ViewIds.dayLabel2),
            new DaySlot(ViewIds.dayRoot3, ViewIds.dayIcon3, ViewIds.dayLabel3),
            new DaySlot(ViewIds.dayRoot4, ViewIds.dayIcon4, ViewIds.dayLabel4),
            new DaySlot(ViewIds.dayRoot5, ViewIds.dayIcon5, ViewIds.dayLabel5),
            new DaySlot(ViewIds.dayRoot6, ViewIds.dayIcon6, ViewIds.dayLabel6),
            new DaySlot(ViewIds.dayRoot7, ViewIds.dayIcon7, ViewIds.dayLabel7));

    /**
     * Position i is the i-th column from the left, labelled with the weekday at index ws + i
     * modulo 7.
     */
    private static final List<Integer> LABEL_IDS = Arrays.asList(
            ViewIds.weekdayLabel1, ViewIds.weekdayLabel2, ViewIds.weekdayLabel3, ViewIds.weekdayLabel4,
            ViewIds.weekdayLabel5, ViewIds.weekdayLabel6, ViewIds.weekdayLabel7);

    @NonNull
    public static List<Integer> getLabelIds() {
        return LABEL_IDS;
    }

    @NonNull
    public static List<DaySlot> getDaySlots() {
        return DAY_SLOTS;
    }
}
