/*
 * Tests the app's launcher splash screen under Robolectric against a local HTTP server that serves
 * the stubs ad configuration and images, checking what the screen builds from the response:
 * AppConfig's static lists, saved preferences, view visibility and the intents it starts. setUp
 * clears AppConfig and starts a server on the stubs config, and tearDown stops it; tests that need
 * another response stop it and serve their own text before launching. Fetching runs on background
 * threads, so most tests poll with waitFor until the progress dialog is gone and the expected
 * lists are filled, then assert.
 */
package com.wellavio.piano.tiles.theme.real;

import static com.wellavio.piano.tiles.theme.real.TestSupport.launch;
import static com.wellavio.piano.tiles.theme.real.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellavio.piano.tiles.theme.real.activity.FullScreenAdActivity;
import com.wellavio.piano.tiles.theme.real.activity.SplashHomeActivity;
import com.wellavio.piano.tiles.theme.real.activity.Splash_MenuActivity;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Replaced inside some tests; the old server must be stopped first, because tearDown stops
     * only the one held here at the end.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // AppConfig's lists are static and outlive a test, so without this a previous test's three
        // full-screen ads would satisfy the waitFor conditions before anything loads.
        TestSupport.resetAppConfig();
        // serve also writes this server's address into AppConfig.adServerUrl, so it has to run
        // before launch for the activity to fetch from it.
        server = TestSupport.serve(TestSupport.stubsConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlineFetchesParsesSavesAndShowsTheAdGrid() throws Exception {
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        // Progress dialog cleared and all three full-screen ads present together mark the end of
        // loading as the test can see it.
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);

        RecyclerView grid = splash.findViewById(R.id.rv_load_ads);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Star Painter", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText());
        // Tapping the first tile's image starts a view intent on that ad's store page.
        grid.getChildAt(0).findViewById(R.id.iv_ad_image).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.starpainter",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertEquals(2, AppConfig.appCenterItems.size());
        assertEquals(2, AppConfig.homeItems.size());
        assertEquals(3, AppConfig.moreApps.size());
        // The config's {base} is swapped for this server's address when served, so the expected
        // URL is built from baseUrl.
        assertEquals(server.baseUrl() + "/img/native_ad.png", AppConfig.adImageUrl);
        // The activity saves the body exactly as received, which is the stubs file with every
        // {base} replaced, just as the server does it.
        assertEquals(TestSupport.stubsConfig().replace("{base}", server.baseUrl()),
                PrefsUtils.getString(splash, "splash_ad_data"));
    }

    @Test
    public void statusOtherThanOneLeavesAdsOffAndHidesTheAdViews() throws Exception {
        server.stop();
        // A response with only a status field and status "0", so there is no data to parse.
        server = TestSupport.serve("{\"status\": \"0\"}");
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null);

        assertFalse(AppConfig.adsEnabled);
        assertEquals(View.GONE, splash.findViewById(R.id.iv_half_logo).getVisibility());
        // The ad view is checked as INVISIBLE, not GONE like the other three.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.ll_adview).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_ad_data).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_no_connection).getVisibility());
    }

    @Test
    public void dataWithOnlyTheOwnPackageFallsBackToTheNoConnectionView() throws Exception {
        server.stop();
        // Builds a config whose data keeps only the entries for the app's own package, leaving no
        // other app to advertise.
        JSONObject config = new JSONObject(TestSupport.stubsConfig());
        JSONArray own = new JSONArray();
        for (int i = 0; i < config.getJSONArray("data").length(); i++) {
            JSONObject ad = config.getJSONArray("data").getJSONObject(i);
            if (ad.getString("package_name").equals(TestSupport.OWN_PACKAGE)) {
                own.put(ad);
            }
        }
        server = TestSupport.serve(config.put("data", own).toString());
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        // moreApps filling up shows the response was parsed even though no ad items came out of
        // it.
        waitFor(() -> splash.progressDialog == null && !AppConfig.moreApps.isEmpty());

        assertFalse(AppConfig.adsEnabled);
        assertEquals(0, AppConfig.adItems.size());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_ad_data).getVisibility());
    }

    @Test
    public void offlineRebuildsTheAdsFromTheSavedResponse() throws Exception {
        // setOnline only changes what ConnectivityManager reports; the server keeps running, so
        // addresses in this saved text still reach it.
        String saved = TestSupport.stubsConfig().replace("{base}", server.baseUrl());
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "splash_ad_data", saved);
        TestSupport.setOnline(false);
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.ll_ad_data).getVisibility());
        // Index 2 is the third entry of the saved data, rebuilt in the same order.
        assertEquals("Pebble Puzzle", AppConfig.adItems.get(2).getAppName());
    }

    @Test
    public void offlineWithoutSavedResponseRetriesUntilOnline() throws Exception {
        TestSupport.setOnline(false);
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        // No fetch is expected while offline, so draining the main looper once is enough instead
        // of waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_no_connection).getVisibility());
        assertTrue(AppConfig.adItems.isEmpty());

        // A retry while still offline keeps the no-connection view and opens no progress dialog.
        splash.findViewById(R.id.tv_retry_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_no_connection).getVisibility());
        assertNull(splash.progressDialog);

        TestSupport.setOnline(true);
        // Once online, the same retry button starts a full fetch.
        splash.findViewById(R.id.tv_retry_start).performClick();
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);
        assertEquals(View.GONE, splash.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_ad_data).getVisibility());
    }

    @Test
    public void fullImagesAreKeptAsBase64JpegForOfflineUse() throws Exception {
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);

        JSONArray saved = new JSONArray(PrefsUtils.getString(splash, "full_ad_img"));
        assertEquals(3, saved.length());
        for (int i = 0; i < 3; i++) {
            // The server sends PNG files, so a decoded image starting with FF D8, the JPEG
            // start-of-image marker, shows the app re-encoded it before storing.
            byte[] jpeg = Base64.decode(AppConfig.fullScreenAds.get(i).getFullImageData(), Base64.DEFAULT);
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // Each in-memory ad and the saved array hold the same data at the same index, so order
            // is kept.
            assertEquals(AppConfig.fullScreenAds.get(i).getFullImageData(),
                    saved.getJSONObject(i).getString("fullImageData"));
        }
        assertEquals("Cloud Notes", AppConfig.fullScreenAds.get(1).getAppName());
    }

    @Test
    public void startOpensTheMenuAndTheCachedAdsInTurn() throws Exception {
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);
        // Set after loading so the next start uses the third ad.
        PrefsUtils.putInt(splash, "ad_index", 2);

        splash.findViewById(R.id.start).performClick();
        // The most recent start comes first: the ad on top of the menu.
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals(Splash_MenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The stored 2 is used as is, and that ad's store link is the one for Pebble Puzzle, the
        // third entry.
        assertEquals(2, AppConfig.adIndex);
        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, adIntent).setup().get();
        ad.findViewById(R.id.iv_full_ad).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pebblepuzzle",
                shadowOf(ad).getNextStartedActivity().getDataString());

        // Stored 3 is past the last ad: the turn starts again at the first.
        splash.findViewById(R.id.start).performClick();
        assertEquals(0, AppConfig.adIndex);
        // The stored value is one past the ad just used: 2 used left 3, which wraps to 0, and 0
        // used leaves 1.
        assertEquals(1, PrefsUtils.getInt(splash, "ad_index"));
    }

    @Test
    public void startWithoutCachedAdsOpensOnlyTheMenu() throws Exception {
        // Offline with nothing saved, no full-screen ads exist.
        TestSupport.setOnline(false);
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        splash.findViewById(R.id.start).performClick();
        assertEquals(Splash_MenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Null here shows no ad intent came after the menu.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backKeyShowsTheExitDialog() throws Exception {
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        waitFor(() -> splash.progressDialog == null && AppConfig.fullScreenAds.size() == 3);

        splash.onBackPressed();
        // The rating button opens the market page for the app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRating).performClick();
        assertEquals("market://details?id=" + TestSupport.OWN_PACKAGE,
                shadowOf(splash).getNextStartedActivity().getDataString());

        splash.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Yes opens the store page of one of the served ads.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.jellyjumper",
                shadowOf(splash).getNextStartedActivity().getDataString());

        // While ads are off, yes does nothing and the dialog stays.
        AppConfig.adsEnabled = false;
        splash.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // No sends the user home and ends the process.
        SecurityManager previous = System.getSecurityManager();
        // Makes System.exit throw with its status instead of ending the test JVM; checkPermission
        // is emptied so every other check, including restoring the previous manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            dialog.findViewById(R.id.btnNo).performClick();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // Status 0 is what the no button passes to exit.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        // The home intent was started before the exit call was reached.
        assertTrue(shadowOf(splash).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
