/*
 * Renders the app's home-screen widgets and keeps them current. A JSON state from saveState and
 * per-widget looks from saveLook share one SharedPreferences file. refreshAll finds the widget ids
 * of the registered providers, and updateWidgets loads each widget's look, builds its RemoteViews
 * through the layout registered for its provider, pushes them to AppWidgetManager and schedules an
 * alarm just after the next midnight. applyLook picks a background and ink for a look, and
 * renderIcon and drawIcon draw mood badges with an icon font cached in static fields. When no
 * widgets remain, the alarm is cancelled.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.widget.RemoteViews;

import de.behla.daylight.widget.DaysWidgetProvider;
import de.behla.daylight.widget.MoodWidgetProvider;
import de.behla.daylight.widget.QuickWidgetProvider;
import de.behla.daylight.widget.StreakWidgetProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class WidgetUpdater {
    /**
     * Name and result of the last font load. loadIconFont returns fontTypeface without reloading
     * while the resolved name is unchanged, even when that result is null.
     */
    private static String cachedFontName;
    private static Typeface fontTypeface;

    /**
     * Keyed by provider class name. getWidgetIds asks AppWidgetManager for the ids of each of
     * these components, and buildViews picks the layout by the class name of a widget's provider.
     */
    private static final Map<String, WidgetLayout> providers = MapsKt.mapOf(
            TuplesKt.to(MoodWidgetProvider.class.getName(), MoodLayout.INSTANCE),
            TuplesKt.to(DaysWidgetProvider.class.getName(), CalendarLayout.INSTANCE),
            TuplesKt.to(StreakWidgetProvider.class.getName(), StreakRenderer.INSTANCE),
            TuplesKt.to(QuickWidgetProvider.class.getName(), AddEntryLayout.INSTANCE)
    );

    // ── Icon-font badge drawing ──────────────────────────────────────────────────────────

    private static final String DEFAULT_FONT = "node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons";

    public static final WidgetUpdater INSTANCE = new WidgetUpdater();

    private WidgetUpdater() {
    }

    /**
     * getIdentifier returns 0 when the package has no raw resource of that name, which
     * loadIconFont treats as not found.
     */
    private static final int resolveRawResource(Context context, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    // Copies the first raw font resource that exists to a file and loads it; the result is cached per font name.
    private final Typeface loadIconFont(Context context, String preferredFont) {
        // A null name, or one that contains "://", is replaced by DEFAULT_FONT
        // before the cache check.
        String fontName = (preferredFont == null || preferredFont.contains("://")) ? DEFAULT_FONT : preferredFont;
        if (fontName.equals(cachedFontName)) {
            return fontTypeface;
        }
        Typeface typeface = null;
        try {
            Iterator<Integer> iterator = SequencesKt.map(SequencesKt.sequenceOf(fontName, DEFAULT_FONT),
                    name -> resolveRawResource(context, name)).iterator();
            Integer resId = null;
            while (iterator.hasNext()) {
                Integer candidate = iterator.next();
                if (candidate != 0) {
                    resId = candidate;
                    break;
                }
            }
            if (resId != null) {
                // Typeface.createFromFile reads from a file, so the raw resource is first copied
                // into the no-backup files directory. The same file is overwritten on each load.
                File file = new File(context.getNoBackupFilesDir(), "daylight_widget_icons.ttf");
                try (InputStream input = context.getResources().openRawResource(resId);
                     FileOutputStream out = new FileOutputStream(file)) {
                    input.transferTo(out);
                }
                typeface = Typeface.createFromFile(file);
            }
        } catch (Throwable e) {
            typeface = null;
        }
        fontTypeface = typeface;
        // The name is recorded even when no typeface was produced, so a failed font is not retried
        // until a different name is requested.
        cachedFontName = fontName;
        return typeface;
    }

    public final void cancelMidnightAlarm(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AlarmManager alarm = (AlarmManager) context.getSystemService(AlarmManager.class);
        if (alarm == null) {
            return;
        }
        // The PendingIntent rebuilt here equals the scheduled one (same component, action and
        // request code), so cancel removes the alarm set by scheduleMidnightAlarm.
        alarm.cancel(midnightPendingIntent(context));
    }

    private final void scheduleMidnightAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(AlarmManager.class);
        if (alarm == null) {
            return;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        // Targets 00:00:30 of the next day in the device's zone. A call at 00:00:10 therefore
        // still waits for the following midnight, about a day later.
        LocalTime time = LocalTime.of(0, 0, 30);
        ZonedDateTime zdt = today.plusDays(1L).atTime(time).atZone(zone);
        long triggerAt = zdt.toInstant().toEpochMilli();
        try {
            // Setting an alarm with an equal PendingIntent replaces any pending one, so repeated
            // updates leave a single alarm.
            alarm.set(AlarmManager.RTC_WAKEUP, triggerAt, midnightPendingIntent(context));
        } catch (Throwable e) {
            // Scheduling the refresh alarm is best effort.
        }
    }

    private final WidgetTheme wallpaperTheme(Context context) {
        // getWallpaperColors is unavailable below API 27, so older devices use SYSTEM. A failed
        // call or a null result also falls back to SYSTEM.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return WidgetTheme.SYSTEM;
        }
        WallpaperColors colors;
        try {
            colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        } catch (Throwable e) {
            colors = null;
        }
        if (colors == null) {
            return WidgetTheme.SYSTEM;
        }
        // From API 31 a bit of the color hints decides. Before that, the primary color counts as
        // light when its luminance exceeds 0.5.
        boolean isLight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? (colors.getColorHints() & WallpaperColors.HINT_SUPPORTS_DARK_TEXT) != 0
                : colors.getPrimaryColor().luminance() > 0.5f;
        return isLight ? WidgetTheme.LIGHT : WidgetTheme.DARK;
    }

    public final int[] getWidgetIds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        List<Integer> allIds = new ArrayList<>();
        Iterator<String> it = providers.keySet().iterator();
        while (it.hasNext()) {
            String className = it.next();
            int[] ids = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), className));
            // Ids from all providers are appended to one list and returned as one array, which is
            // empty if no widgets exist.
            CollectionsKt.addAll(allIds, ArraysKt.asList(ids));
        }
        return CollectionsKt.toIntArray(allIds);
    }

    public final Bitmap renderIcon(Context context, WidgetState state, int level, int codePoint, String label, int sizePx, boolean strong) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(label, "label");
        Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        float cx = sizePx / 2.0f;
        float cy = sizePx / 2.0f;
        // The radius is one pixel less than half the size, so sizePx 48 gives centre 24 and radius
        // 23, leaving a margin inside the bitmap.
        drawIcon(context, state, canvas, cx, cy, cx - 1, level, codePoint, label, strong);
        return bmp;
    }

    public final void drawIcon(Context context, WidgetState state, Canvas canvas, float cx, float cy, float radius, int level, int codePoint, String label, boolean strong) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(label, "label");
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(strong ? WidgetPalette.strongColorFor(level) : WidgetPalette.softColorFor(level));
        canvas.drawCircle(cx, cy, radius, bg);
        Paint fg = new Paint(Paint.ANTI_ALIAS_FLAG);
        // On a strong badge the glyph is white on the strong fill. Otherwise the glyph takes the
        // strong color on the soft fill.
        fg.setColor(strong ? Color.WHITE : WidgetPalette.strongColorFor(level));
        fg.setTextAlign(Paint.Align.CENTER);
        Typeface typeface = loadIconFont(context, state.getFont());
        String text = null;
        // Without the icon font or a positive code point, the badge falls back to text from
        // StringsKt.take(label, 1), upper-cased and bold. With an empty label only the circle is drawn.
        if (typeface == null || codePoint <= 0) {
            if (label.length() > 0) {
                fg.setTypeface(Typeface.DEFAULT_BOLD);
                fg.setTextSize(0.9f * radius);
                text = StringsKt.take(label, 1).toUpperCase(Locale.ROOT);
            } else {
                return;
            }
        } else {
            fg.setTypeface(typeface);
            // The glyph size is 0.68 of the diameter, so radius 23 gives a text size of about
            // 31.3.
            fg.setTextSize((radius * 2) * 0.68f);
            // Character.toChars yields two chars for code points above the Basic Multilingual
            // Plane and throws IllegalArgumentException beyond the Unicode range.
            char[] chars = Character.toChars(codePoint);
            text = new String(chars);
        }
        // ascent is negative and descent positive, so this centres the glyph vertically. For
        // example, ascent -20 and descent 6 put the baseline at cy + 7.
        float baseline = cy - ((fg.descent() + fg.ascent()) / 2.0f);
        canvas.drawText(text, cx, baseline, fg);
    }

    public final void clearPrefs(Context context, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ids, "ids");
        SharedPreferences prefs = context.getSharedPreferences("daylight_widget", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        for (int id : ids) {
            // Only the per-widget look keys are removed; the shared state entry stays for the
            // remaining widgets.
            edit.remove("opacity_" + id).remove("style_" + id);
        }
        edit.apply();
    }

    public final WidgetLook loadLook(Context context, int widgetId) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("daylight_widget", Context.MODE_PRIVATE);
        List<WidgetTheme> themes = WidgetTheme.getEntries();
        int ordinal = prefs.getInt("style_" + widgetId, -1);
        // The style is stored as an ordinal by saveLook, so reordering WidgetTheme entries changes
        // which theme saved widgets get. A null from this lookup falls back to the default look's
        // style.
        WidgetTheme style = CollectionsKt.getOrNull(themes, ordinal);
        if (style == null) {
            style = WidgetLook.Companion.getDEFAULT().getStyle();
        }
        int opacity = prefs.getInt("opacity_" + widgetId, WidgetLook.Companion.getDEFAULT().getOpacity());
        return new WidgetLook(RangesKt.coerceIn(opacity, 0, 100), style);
    }

    public final PendingIntent openAppIntent(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(new ComponentName(context.getPackageName(), "de.behla.daylight.MainActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intent equality includes the data URI, so different URLs give distinct PendingIntents
        // even though all use request code 0.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void updateWidgets(Context context, AppWidgetManager manager, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(ids, "ids");
        for (int id : ids) {
            WidgetLook look = loadLook(context, id);
            RemoteViews views = buildViews(context, manager, id, look);
            manager.updateAppWidget(id, views);
        }
        // Every update reschedules the midnight alarm, replacing any earlier one.
        scheduleMidnightAlarm(context);
    }

    public final void refreshAll(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int[] ids = getWidgetIds(context);
        // With no widgets left, the alarm is cancelled and nothing is updated.
        if (ids.length == 0) {
            cancelMidnightAlarm(context);
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        updateWidgets(context, manager, ids);
    }

    public final void saveLook(Context context, int widgetId, WidgetLook look) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(look, "look");
        SharedPreferences.Editor editor = context.getSharedPreferences("daylight_widget", Context.MODE_PRIVATE).edit();
        editor.putInt("opacity_" + widgetId, look.getOpacity()).putInt("style_" + widgetId, look.getStyle().ordinal()).apply();
    }

    public final void saveState(Context context, String json) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(json, "json");
        // The state is written before refreshAll, so the buildViews calls it triggers read the new
        // JSON. apply updates the in-memory preferences at once.
        context.getSharedPreferences("daylight_widget", Context.MODE_PRIVATE).edit().putString("state", json).apply();
        refreshAll(context);
    }

    private final PendingIntent midnightPendingIntent(Context context) {
        Intent intent = new Intent(context, MoodWidgetProvider.class).setAction("de.behla.daylight.widget.MIDNIGHT");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final ViewStyler applyLook(Context context, RemoteViews views, WidgetLook look) {
        Ink ink;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(views, "views");
        Intrinsics.checkNotNullParameter(look, "look");
        // A WALLPAPER look is resolved from the current wallpaper. Anything other than LIGHT or
        // DARK gets the default background and a null ink.
        WidgetTheme resolved = look.getStyle() == WidgetTheme.WALLPAPER ? wallpaperTheme(context) : look.getStyle();
        int drawable;
        switch (resolved) {
            case LIGHT:
                drawable = Drawables.backgroundLight;
                break;
            case DARK:
                drawable = Drawables.backgroundDark;
                break;
            default:
                drawable = Drawables.backgroundDefault;
                break;
        }
        views.setImageViewResource(ViewIds.background, drawable);
        // Converts the opacity percent to the 0–255 alpha range with integer division, so 60 gives
        // 153 and 100 gives 255.
        views.setInt(ViewIds.background, "setImageAlpha", (look.getOpacity() * 255) / 100);
        // A light background takes the dark ink and a dark background the light ink.
        switch (resolved) {
            case LIGHT:
                ink = WidgetPalette.darkPalette();
                break;
            case DARK:
                ink = WidgetPalette.lightPalette();
                break;
            default:
                ink = null;
                break;
        }
        return new ViewStyler(context, views, ink);
    }

    public final RemoteViews buildViews(Context context, AppWidgetManager manager, int widgetId, WidgetLook look) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(look, "look");
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
        ComponentName component = info == null ? null : info.provider;
        // A widget whose info or provider is unavailable, or whose provider class is not
        // registered, is drawn with MoodLayout.
        WidgetLayout layout = providers.get(component == null ? null : component.getClassName());
        if (layout == null) {
            layout = MoodLayout.INSTANCE;
        }
        SharedPreferences prefs = context.getSharedPreferences("daylight_widget", Context.MODE_PRIVATE);
        String statePayload = prefs.getString("state", null);
        BaseBundle bundle = manager.getAppWidgetOptions(widgetId);
        // Uses the minimum width and maximum height from the widget options, 0 when absent, plus
        // the current font scale.
        Size size = new Size(
                bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0),
                bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0),
                context.getResources().getConfiguration().fontScale
        );
        // When no state has been saved, the layout receives null.
        return layout.render(context, statePayload != null ? WidgetState.Companion.parse(statePayload) : null, size, look);
    }
}
