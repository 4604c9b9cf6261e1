package com.wellavio.piano.tiles.theme.real;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.wellavio.piano.tiles.theme.real.common.AppConfig;

import adserver.AdServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the tests: the ad-server stand-in, the host's network state, waiting. */
final class TestSupport {
    static final String OWN_PACKAGE = "com.wellavio.piano.tiles.theme.real";

    /** AppConfig lives as long as the process; each test starts from a fresh one. */
    static void resetAppConfig() {
        AppConfig.adItems.clear();
        AppConfig.fullScreenAds.clear();
        AppConfig.homeItems.clear();
        AppConfig.appCenterItems.clear();
        AppConfig.moreApps.clear();
        AppConfig.soundIdMap.clear();
        AppConfig.adsEnabled = false;
        AppConfig.musicOn = false;
        AppConfig.adImageUrl = null;
        AppConfig.adClickUrl = null;
    }

    /** Serves the given configuration text (with {base} for the server's address). */
    static AdServer serve(String json) throws Exception {
        Path dir = Files.createTempDirectory("ads");
        Files.createSymbolicLink(dir.resolve("img"), Path.of("stubs/adserver/img").toAbsolutePath());
        Path file = Files.writeString(dir.resolve("ads.json"), json);
        AdServer server = AdServer.start(file);
        AppConfig.adServerUrl = server.baseUrl();
        return server;
    }

    static String stubsConfig() throws Exception {
        return Files.readString(Path.of("stubs/adserver/ads.json"));
    }

    static void setOnline(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
