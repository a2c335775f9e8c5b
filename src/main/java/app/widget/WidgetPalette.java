/*
 * Holds the fixed colors used to draw widgets: maps of strong and soft hex colors, several accent
 * colors and two Ink palettes built from those maps. All of them are set once in the static
 * initializer and exposed through static getters. softColorFor and strongColorFor look up a mood
 * level and parse the hex string into a color int.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class WidgetPalette {

    private static final Ink darkPalette;
    private static final Ink lightPalette;

    private static final Map<Integer, String> strongColors;

    private static final Map<Integer, String> softColors;
    private static final int blueAccent;
    private static final int orangeAccent;
    private static final int grayAccent;
    private static final int blueBright;

    private static final Map<Integer, Integer> iconMap;

    public static final Map<Integer, Integer> iconMap() {
        return iconMap;
    }

    /**
     * Scales by the display density and truncates toward zero, so 10 dp at density 2.75 gives 27
     * px.
     */
    public static final int dpToPx(Context context, int dp) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static final int getBlueAccent() {
        return blueAccent;
    }

    public static final int getOrangeAccent() {
        return orangeAccent;
    }

    /**
     * A level missing from softColors falls back to the colour of level 3.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public static final int softColorFor(int level) {
        String hex = softColors.get(level);
        if (hex == null) {
            hex = MapsKt.getValue(softColors, 3);
        }
        return Color.parseColor(hex);
    }

    /**
     * Same lookup and fallback as softColorFor, but against strongColors.
     */
    public static final int strongColorFor(int level) {
        String hex = strongColors.get(level);
        if (hex == null) {
            hex = MapsKt.getValue(strongColors, 3);
        }
        return Color.parseColor(hex);
    }

    static {
        strongColors = MapsKt.mapOf(TuplesKt.to(5, "#007060"), TuplesKt.to(4, "#336E08"), TuplesKt.to(3, "#876200"), TuplesKt.to(2, "#B03512"), TuplesKt.to(1, "#9C1C7A"));
        softColors = MapsKt.mapOf(TuplesKt.to(5, "#C8F3E3"), TuplesKt.to(4, "#DDF4C2"), TuplesKt.to(3, "#FFEC9E"), TuplesKt.to(2, "#FFDCC0"), TuplesKt.to(1, "#F8D8F0"));
        blueAccent = Color.parseColor("#1A5FC2");
        blueBright = Color.parseColor("#4F86E0");
        orangeAccent = Color.parseColor("#E08A00");
        grayAccent = Color.parseColor("#8090A8");
        // The dark ink carries the strong colors and the light ink the soft ones.
        // WidgetUpdater.applyLook puts the dark ink on a light background and the light ink on a
        // dark one.
        darkPalette = new Ink(Color.parseColor("#13213A"), Color.parseColor("#475873"), parseColors(strongColors));
        lightPalette = new Ink(Color.parseColor("#F3F8FF"), Color.parseColor("#B8C4D8"), parseColors(softColors));
        iconMap = MapsKt.mapOf(TuplesKt.to(1, Colors.lowest), TuplesKt.to(2, Colors.low), TuplesKt.to(3, Colors.middle), TuplesKt.to(4, Colors.high), TuplesKt.to(5, Colors.highest));
    }

    private static Map<Integer, Integer> parseColors(Map<Integer, String> colors) {
        Map<Integer, Integer> parsed = new java.util.HashMap<>();
        colors.forEach((level, color) -> parsed.put(level, Color.parseColor(color)));
        return parsed;
    }

    public static final Ink darkPalette() {
        return darkPalette;
    }

    public static final Ink lightPalette() {
        return lightPalette;
    }

    public static final int getBlueBright() {
        return blueBright;
    }

    public static final int grayAccent() {
        return grayAccent;
    }
}
