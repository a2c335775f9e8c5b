/*
 * The start: under Robolectric, does the launcher's part for the four widgets. It places one widget
 * of each provider, sizes it, feeds the state JSON named by -Dstate through the DaylightWidget
 * module's "update" function (no -Dstate: no state is saved and the widgets show their empty
 * state), then writes each rendered widget to target/widgets/NAME.png and prints its visible texts.
 * Run: mvn -q test -Dtest=WidgetHost -Dstate=start/state.json
 */
package app.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.behla.daylight.widget.DaysWidgetProvider;
import de.behla.daylight.widget.MoodWidgetProvider;
import de.behla.daylight.widget.QuickWidgetProvider;
import de.behla.daylight.widget.StreakWidgetProvider;
import expo.modules.kotlin.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes view.draw paint real pixels, so the PNGs show the rendered widgets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetHost {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    @Test
    public void run() throws Exception {
        AppWidgetProvider[] providers = {new MoodWidgetProvider(), new DaysWidgetProvider(),
                new StreakWidgetProvider(), new QuickWidgetProvider()};
        // Sizes in dp, matched by index to the providers: mood 320 by 150, days 320 by 200, streak
        // 110 by 110 and quick 70 by 110.
        int[][] sizesDp = {{320, 150}, {320, 200}, {110, 110}, {70, 110}};
        // Widget ids run from 1 to 4, one above each provider's index; the output loop uses the
        // same mapping to find each widget's views.
        for (int id = 1; id <= providers.length; id++) {
            place(providers[id - 1], id, sizesDp[id - 1]);
        }

        // An unset property reads as empty, which skips the update.
        String state = System.getProperty("state", "");
        if (!state.isEmpty()) {
            AppContext js = new AppContext(context);
            js.register(new DaylightWidgetModule());
            // The file is read whole and passed as the JSON string that the update takes.
            js.call("DaylightWidget", "update", Files.readString(Path.of(state)));
        }

        // The path is relative to the working directory; an existing folder is left as it is.
        File dir = new File("target/widgets");
        dir.mkdirs();
        for (int id = 1; id <= providers.length; id++) {
            String name = providers[id - 1].getClass().getSimpleName();
            // getViewFor inflates the widget's latest RemoteViews, after both the resize and any
            // state update.
            View view = shadowOf(manager).getViewFor(id);
            File png = new File(dir, name + ".png");
            draw(view, sizesDp[id - 1], png);
            StringBuilder texts = new StringBuilder();
            collectTexts(view, texts);
            // Each line gives the provider's name, the PNG path and the visible texts in layout
            // order.
            System.out.println(name + " -> " + png + ":" + texts);
        }
    }

    /** Binds the widget, sends it the update, then its size, as the launcher and system do. */
    private void place(AppWidgetProvider provider, int id, int[] sizeDp) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider.getClass());
        shadowOf(manager).addInstalledProvider(info);
        shadowOf(manager).bindAppWidgetId(id, info.provider);
        // The update comes before the size, so the options-changed broadcast below re-renders the
        // widget at the chosen size.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        Bundle options = new Bundle();
        // Only the minimum width and maximum height are passed, the same pair that the draw step
        // uses.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, sizeDp[0]);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, sizeDp[1]);
        manager.updateAppWidgetOptions(id, options);
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }

    private void draw(View view, int[] sizeDp, File png) throws Exception {
        // The dp sizes are turned into pixels so that the picture matches the size the provider
        // was given.
        int w = WidgetPalette.dpToPx(context, sizeDp[0]);
        int h = WidgetPalette.dpToPx(context, sizeDp[1]);
        // EXACTLY specs force the root to the full widget size before layout places the children.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gray fill shows through wherever the widget is transparent.
        canvas.drawColor(Color.GRAY);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so gone rows and the
        // hidden empty state add no text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, which sets the printed order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
