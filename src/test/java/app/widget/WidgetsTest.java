/*
 * Drives the four widget providers as a launcher and the system would, through Robolectric's
 * AppWidgetManager shadow. A test places a widget with a bind and an update broadcast, may resize
 * it, pushes state through the DaylightWidget module's "update" call, then inflates the widget's
 * current views to read texts, visibility and tap intents. The state helper builds its JSON around
 * today's date, so the day-relative assertions hold on any day the tests run.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.behla.daylight.widget.DaysWidgetProvider;
import de.behla.daylight.widget.MoodWidgetProvider;
import de.behla.daylight.widget.QuickWidgetProvider;
import de.behla.daylight.widget.StreakWidgetProvider;
import expo.modules.kotlin.AppContext;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Three moods, today's entry at level 5, yesterday's at 1, a "bad" key that is not a date,
     * today's mood id 2 (level 3, "Okay") and a streak of streakDays with today done.
     */
    private static String state(String title, int streakDays) {
        LocalDate today = LocalDate.now();
        return "{\"title\":\"" + title + "\",\"date\":\"" + today + "\",\"moodId\":2,"
                + "\"moods\":[{\"id\":1,\"level\":5,\"label\":\"Great\"},{\"id\":2,\"level\":3,\"label\":\"Okay\"},"
                + "{\"id\":3,\"level\":1,\"label\":\"Awful\"}],"
                + "\"days\":{\"" + today + "\":{\"level\":5},\"" + today.minusDays(1) + "\":{\"level\":1},\"bad\":{\"level\":2}},"
                + "\"weekStart\":1,\"weekdays\":[\"Su\",\"Mo\",\"Tu\",\"We\",\"Th\",\"Fr\",\"Sa\"],"
                + "\"streak\":{\"days\":" + streakDays + ",\"todayDone\":true},"
                + "\"streakLabel\":\"day streak\",\"streakLabelZero\":\"Start a streak\",\"newEntry\":\"Write\"}";
    }

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    private final ShadowAppWidgetManager launcher = shadowOf(manager);
    private final AppContext js = new AppContext(context);

    @Before
    public void registerModule() {
        // Runs before each test so that js.call finds the "DaylightWidget" module.
        js.register(new DaylightWidgetModule());
    }

    /**
     * JUnit makes a new instance per test, so widget ids start at 1 in each test.
     */
    private int nextId = 1;

    /** Binds a new widget to the provider and sends it the update, as the launcher and system do. */
    private int place(AppWidgetProvider provider) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider.getClass());
        launcher.addInstalledProvider(info);
        int id = nextId++;
        launcher.bindAppWidgetId(id, info.provider);
        // With no state saved yet, this first render is the empty state the tests check first.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    private void resize(AppWidgetProvider provider, int id, int width, int height) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        // Only the minimum width and maximum height are set; the calendar test shows 320 by 100
        // choosing the strip and 320 by 200 the grid.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        // The manager stores the options before the broadcast, so a provider that asks it for them
        // sees the new size when it re-renders.
        manager.updateAppWidgetOptions(id, options);
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    private View find(int widgetId, int viewId) {
        // getViewFor inflates the widget's latest RemoteViews, so each call sees the most recent
        // render.
        return launcher.getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) find(widgetId, viewId)).getText().toString();
    }

    private boolean shown(int widgetId, int viewId) {
        return find(widgetId, viewId).getVisibility() == View.VISIBLE;
    }

    private Intent tap(int widgetId, int viewId) {
        find(widgetId, viewId).performClick();
        // performClick fires the view's pending intent, and taking the started activity here
        // leaves none behind for the next tap.
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void moodWidgetShowsEmptyStateThenTheModuleUpdate() {
        int id = place(new MoodWidgetProvider());
        assertTrue(shown(id, ViewIds.emptyState));

        js.call("DaylightWidget", "update", state("How are you?", 3));

        assertFalse(shown(id, ViewIds.emptyState));
        assertEquals("Okay", text(id, ViewIds.moodText2));
        // The state has three moods, so the third row is shown and the fourth hidden.
        assertTrue(shown(id, ViewIds.moodRow3));
        assertFalse(shown(id, ViewIds.moodRow4));
        assertNotNull(((ImageView) find(id, ViewIds.moodImage1)).getDrawable());
        // Tapping the third mood opens a new entry carrying that mood's id, 3.
        assertEquals("daylight://entry/new?mood=3", tap(id, ViewIds.moodRow3).getDataString());
    }

    @Test
    public void calendarWidgetSwitchesFromStripToGridOnResize() {
        DaysWidgetProvider provider = new DaysWidgetProvider();
        int id = place(provider);
        resize(provider, id, 320, 100);
        assertTrue(shown(id, ViewIds.emptyState));
        js.call("DaylightWidget", "update", state("t", 3));

        assertFalse(shown(id, ViewIds.emptyState));

        assertTrue(shown(id, ViewIds.weekStrip));
        String[] names = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
        // getDayOfWeek runs from Monday 1 to Sunday 7, and % 7 maps it onto names that start at
        // Su: Sunday 7 gives index 0, "Su", and Wednesday 3 gives "We". The seventh strip cell is
        // today.
        assertEquals(names[LocalDate.now().getDayOfWeek().getValue() % 7], text(id, ViewIds.dayLabel7));
        // Today has an entry, so its cell opens today at that date.
        assertEquals("daylight://today?date=" + LocalDate.now(), tap(id, ViewIds.dayRoot7).getDataString());
        // The fifth cell is two days back, which has no entry in the state, so it opens a new
        // entry for that date.
        assertEquals("daylight://entry/new?date=" + LocalDate.now().minusDays(2), tap(id, ViewIds.dayRoot5).getDataString());

        resize(provider, id, 320, 200);

        assertFalse(shown(id, ViewIds.weekStrip));
        assertTrue(shown(id, ViewIds.monthImage));
        // weekStart 1 puts Monday first in the grid header, so the seventh label is Sunday.
        assertEquals("Mo", text(id, ViewIds.weekdayLabel1));
        assertEquals("Su", text(id, ViewIds.weekdayLabel7));
    }

    @Test
    public void streakAndQuickWidgetsRenderTheState() {
        int streak = place(new StreakWidgetProvider());
        int quick = place(new QuickWidgetProvider());
        assertTrue(shown(streak, ViewIds.emptyState));
        // Before any state arrives, the quick widget shows the app's new entry string resource.
        assertEquals(context.getString(Strings.newEntryLabel), text(quick, ViewIds.addLabel));

        js.call("DaylightWidget", "update", state("t", 12));
        assertEquals("12", text(streak, ViewIds.spareView1));
        assertEquals("day streak", text(streak, ViewIds.spareView2));
        assertEquals("Write", text(quick, ViewIds.addLabel));
        // The quick widget's whole root opens a new entry with no date or mood.
        assertEquals("daylight://entry/new", tap(quick, ViewIds.rootView).getDataString());

        js.call("DaylightWidget", "update", state("t", 0));
        // A streak of zero days switches to streakLabelZero.
        assertEquals("Start a streak", text(streak, ViewIds.spareView2));
    }

    @Test
    public void midnightAlarmRerendersEveryWidget() throws Exception {
        int id = place(new MoodWidgetProvider());
        js.call("DaylightWidget", "update", state("Before", 1));
        // The stored state is changed without going through the module; commit writes it before
        // the alarm fires, so only a fresh read of the preferences can show "After".
        context.getSharedPreferences("daylight_widget", 0).edit().putString("state", state("After", 1)).commit();

        // The test relies on an alarm already being scheduled; its saved intent names the receiver
        // class, which is built by reflection and handed that intent.
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The system delivers the alarm's broadcast to the receiver its intent names.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName())
                .getDeclaredConstructor().newInstance()).onReceive(context, fired);

        // The title now reads "After", so the alarm path re-renders from the stored state, not
        // from what the module last passed.
        assertEquals("After", text(id, ViewIds.titleText));
    }

    @Test
    public void lookIsKeptPerWidgetAndClearedOnDelete() {
        MoodWidgetProvider provider = new MoodWidgetProvider();
        int id = place(provider);
        // The look is saved before the update so that the render uses it.
        WidgetUpdater.INSTANCE.saveLook(context, id, new WidgetLook(60, WidgetTheme.DARK));
        js.call("DaylightWidget", "update", state("Dark", 1));

        assertEquals(new WidgetLook(60, WidgetTheme.DARK), WidgetUpdater.INSTANCE.loadLook(context, id));
        // The look's value 60 must reach the background image as alpha 153.
        assertEquals(153, ((ImageView) find(id, ViewIds.background)).getImageAlpha());
        // The DARK look renders the title in the light palette's text colour.
        assertEquals(WidgetPalette.lightPalette().text(), ((TextView) find(id, ViewIds.titleText)).getCurrentTextColor());
        // Today's mood (level 3) is drawn in its level colour of the ink.
        assertEquals((int) WidgetPalette.lightPalette().levels().get(3), ((TextView) find(id, ViewIds.moodText2)).getCurrentTextColor());

        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The delete broadcast removes the saved look, so loading it again gives the default.
        assertEquals(WidgetLook.Companion.getDEFAULT(), WidgetUpdater.INSTANCE.loadLook(context, id));
    }

    @Test
    public void disableCancelsTheAlarmOnlyWhenNoWidgetRemains() {
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // Called with no ids, updateWidgets runs while no widget is bound.
        WidgetUpdater.INSTANCE.updateWidgets(context, manager, new int[0]);
        MoodWidgetProvider provider = new MoodWidgetProvider();
        Intent disabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        provider.onReceive(context, disabled);
        // With no widget bound, the disable broadcast leaves no alarm scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        place(provider);
        provider.onReceive(context, disabled);
        // Once a widget is bound, the same broadcast leaves the alarm in place.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
