/*
 * Drives the whole app under Robolectric to produce a screenshot and a list of on-screen texts. It
 * starts the local ad server from a JSON file and points AppConfig.adServerUrl at it before any
 * activity is built. It then launches whichever activity the manifest marks as the launcher and
 * pumps the main looper until loading ends or 30 seconds pass. Finally it draws the window into a
 * PNG and prints every shown text, depth first.
 */
package com.wellavio.piano.tiles.theme.real;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.wellavio.piano.tiles.theme.real.common.AppConfig;

import adserver.AdServer;

import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the ad-server stand-in with the stubs' configuration (or the file
 * given as -Dads=...), the launcher activity from the manifest, a screenshot in target/start.png
 * and the texts on screen. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The path comes from the ads system property and falls back to the stubs' file, resolved
        // against the working directory.
        AdServer server = AdServer.start(Path.of(System.getProperty("ads", "stubs/adserver/ads.json")));
        AppConfig.adServerUrl = server.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage finds the manifest's launcher activity, and its class is
        // loaded by name, so no activity class is written into this code.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the window's views exist
        // and get laid out.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The splash has loaded once its progress dialog is gone.
        long end = System.currentTimeMillis() + 30000;
        // Each pass runs the main-looper tasks that are due, then sleeps so background threads can
        // post their results. The loop ends when progressDialog is null or when 30000 ms have gone
        // by, whichever comes first.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end
                && ((com.wellavio.piano.tiles.theme.real.common.BaseDialogActivity) activity).progressDialog != null);
        View screen = activity.getWindow().getDecorView();
        // Under the qualifiers of 360x640 dp at xhdpi, which is 2 px per dp, the screen measures
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen texts:");
        printTexts(screen);
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    /**
     * Walks the tree depth first and prints a TextView only while it and its ancestors are shown.
     * TextView subclasses such as Button are printed, and the walk never descends into them.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
