/*
 * Checks how the app's data types parse and compare: reminders and their local triggers, stored
 * moods, the widget state, the XML state selector, locale tags, record changes and settings
 * versions. The Robolectric runner supplies the app resources that the selector test reads. The
 * settings test reads the shared VersionCounter before and after, so it counts the versions taken
 * in between rather than absolute values.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.TypedArray;
import android.util.StateSet;

import app.config.DefaultStore;
import app.config.Settings;
import app.reminders.LocalTrigger;
import app.reminders.Mood;
import app.reminders.Reminder;
import app.reminders.StoredMoods;
import app.selector.StateSelector;
import app.util.VersionCounter;
import app.widget.R;
import app.widget.Streak;
import app.widget.WidgetState;
import changes.Change;
import changes.DeletionChange;
import changes.UpsertionChange;
import locale.LocaleTag;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * A Java record compares by its text, so two Notes with equal text are equal, which the change
     * test relies on.
     */
    record Note(String text) implements records.Record {
    }

    @Test
    public void reminderRoundTripsThroughJsonAndResolvesItsTrigger() {
        Reminder reminder = new Reminder("r1", 5L, "daily", "Title", "Body", "daylight://today",
                new LocalTrigger("2030-01-02", 9, 30), null);
        // The parsed reminder must equal the original in every field, trigger included, with the
        // id passed in beside the JSON.
        assertEquals(reminder, Reminder.Companion.fromJson("r1", reminder.toJson()));
        // resolveAt must turn the trigger's local 2030-01-02 09:30, read in the system zone, into
        // its epoch milliseconds.
        assertEquals(LocalDateTime.of(2030, 1, 2, 9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                reminder.resolveAt().getAt());

        Reminder plain = new Reminder("r2", 5L, "daily", "T", "B", null, null, null);
        // With no trigger, resolveAt returns the very same instance.
        assertSame(plain, plain.resolveAt());
    }

    @Test
    public void reminderParsingRejectsBadJsonAndDropsABadTrigger() {
        // Malformed JSON gives null, as does JSON lacking a body; the next case shows the same
        // fields plus a body are enough.
        assertNull(Reminder.Companion.fromJson("r", "{"));
        assertNull(Reminder.Companion.fromJson("r", "{\"at\":1,\"channelId\":\"c\",\"title\":\"t\"}"));
        Reminder r = Reminder.Companion.fromJson("r",
                "{\"at\":7,\"channelId\":\"c\",\"title\":\"t\",\"body\":\"b\",\"date\":\"2030-01-02\",\"hour\":24,\"minute\":0}");
        // Hour 24 is out of range, so only the trigger is dropped and the reminder keeps its
        // stored at of 7.
        assertNull(r.getLocal());
        assertEquals(7L, r.resolveAt().getAt());
    }

    @Test
    public void localTriggerParsesOnlyValidDatesAndTimes() {
        // Only the form with a T parses; a space, minute 75 and 30 February each give null, as
        // does create with no hour.
        assertEquals(new LocalTrigger("2030-01-02", 9, 30), LocalTrigger.Companion.parse("2030-01-02T09:30"));
        assertNull(LocalTrigger.Companion.parse("2030-01-02 09:30"));
        assertNull(LocalTrigger.Companion.parse("2030-01-02T12:75"));
        assertNull(LocalTrigger.Companion.parse("2030-02-30T10:00"));
        assertNull(LocalTrigger.Companion.create("2030-01-02", null, 0));
    }

    @Test
    public void storedMoodsParseWithDefaultsOrFail() {
        StoredMoods moods = StoredMoods.Companion.fromJson("{\"font\":\"\",\"moods\":[{\"id\":4,\"level\":2,\"label\":\"Low\"}]}");
        // The mood JSON has no glyph, so it is expected as 0; a mood without a label fails the
        // whole parse.
        assertEquals(new StoredMoods(null, List.of(new Mood(4, 2, 0, "Low"))), moods);
        assertNull(StoredMoods.Companion.fromJson("{\"moods\":[{\"id\":4,\"level\":2}]}"));
    }

    @Test
    public void widgetStateSkipsBadDaysAndDefaultsOptionalParts() {
        // Day keys that are not dates or have no level are skipped, "soon" becomes a null date,
        // and a missing weekStart and streak take 1 and an empty streak.
        WidgetState state = WidgetState.Companion.parse(
                "{\"moods\":[],\"date\":\"soon\",\"moodId\":null,\"days\":{\"2030-01-02\":{\"level\":3},\"x\":{\"level\":1},\"2030-01-03\":{}}}");
        assertEquals(List.of(LocalDate.of(2030, 1, 2)), List.copyOf(state.getDays().keySet()));
        assertNull(state.getDate());
        assertNull(state.getMoodId());
        assertEquals(1, state.getWeekStart());
        assertEquals(new Streak(0, false, false), state.getStreak());
        assertNull(WidgetState.Companion.parse("{\"title\":\"no moods\"}"));
    }

    @Test
    public void stateSelectorReadsItemsFromXml() {
        TypedArray array = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(R.array.test_selectors);
        StateSelector selector = StateSelector.fromXml(RuntimeEnvironment.getApplication(), array, 0);
        // The array is recycled before the selector is used, so fromXml must copy what it needs.
        array.recycle();

        // From test_selectors, the pressed item resolves to 40 against 300, the empty state set to
        // 150, and maxSize(200) is 100.
        assertEquals(40, selector.selectItem(new int[]{android.R.attr.state_pressed}).dimension.resolve(300));
        assertEquals(150, selector.selectItem(StateSet.NOTHING).dimension.resolve(300));
        assertEquals(100, selector.maxSize(200));
    }

    @Test
    public void localeTagsCompareByTagAndDefaultToTheSystemLocale() {
        assertEquals(new LocaleTag(Locale.US), new LocaleTag("en-US"));
        assertEquals(new LocaleTag(Locale.US).hashCode(), new LocaleTag("en-US").hashCode());
        assertNotEquals(new LocaleTag("en-GB"), new LocaleTag("en-US"));
        assertEquals(new LocaleTag(Locale.getDefault()), LocaleTag.Companion.getDefault());
    }

    @Test
    public void changesCompareByRecordOrId() {
        Change upsert = new UpsertionChange(new Note("a"));
        assertEquals(upsert, new UpsertionChange(new Note("a")));
        assertNotEquals(upsert, new UpsertionChange(new Note("b")));
        assertEquals(new DeletionChange("a"), new DeletionChange("a"));
        assertNotEquals(new DeletionChange("a"), new DeletionChange("b"));
    }

    @Test
    public void settingsComeFromTheStoreWithTheNextVersion() {
        long before = VersionCounter.INSTANCE.next();
        Settings first = Settings.Companion.create();
        assertNotSame(first, Settings.Companion.create());
        // One next for before, one per create and one here: before + 3 shows that each create
        // takes exactly one version.
        assertEquals(before + 3, VersionCounter.INSTANCE.next());
        assertSame(DefaultStore.INSTANCE, Settings.Companion.getStore());
    }
}
