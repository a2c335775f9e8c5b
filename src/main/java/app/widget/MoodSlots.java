/*
 * Lists the five slots of the mood layout in display order, each built from a numbered image, text
 * and row view id.
 */
package app.widget;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/** The five mood slots and their view ids. */
public abstract class MoodSlots {

    /**
     * Built once at class load, so every caller shares this fixed-size list.
     */
    private static final List<MoodSlot> SLOTS = Arrays.asList(
            new MoodSlot(ViewIds.moodImage1, ViewIds.moodText1, ViewIds.moodRow1),
            new MoodSlot(ViewIds.moodImage2, ViewIds.moodText2, ViewIds.moodRow2),
            new MoodSlot(ViewIds.moodImage3, ViewIds.moodText3, ViewIds.moodRow3),
            new MoodSlot(ViewIds.moodImage4, ViewIds.moodText4, ViewIds.moodRow4),
            new MoodSlot(ViewIds.moodImage5, ViewIds.moodText5, ViewIds.moodRow5));

    @NonNull
    public static List<MoodSlot> getSlots() {
        return SLOTS;
    }
}
