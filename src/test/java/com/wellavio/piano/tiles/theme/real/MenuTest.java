/*
 * Tests under Robolectric the menu, the more-apps page with its tabs and lists, the exit dialog,
 * the more-app button that cycles through apps, and opened push notifications. Each test resets
 * AppConfig and serves a JSON configuration from a local ad server, then launches the splash and
 * waits for loading. Robolectric records activity starts instead of performing them, so each test
 * follows the app by popping intents from the application's queue and building the next activity
 * from the intent it finds. drain empties that queue, so a following next() sees only what the
 * step under test started.
 */
package com.wellavio.piano.tiles.theme.real;

import static com.wellavio.piano.tiles.theme.real.TestSupport.launch;
import static com.wellavio.piano.tiles.theme.real.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.wellavio.piano.tiles.theme.real.activity.HomePageActivity;
import com.wellavio.piano.tiles.theme.real.activity.MainActivity2;
import com.wellavio.piano.tiles.theme.real.activity.SplashHomeActivity;
import com.wellavio.piano.tiles.theme.real.activity.Splash_MenuActivity;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;
import com.wellavio.piano.tiles.theme.real.custom.ExitDialog;
import com.wellavio.piano.tiles.theme.real.fragment.CategoryFragment;
import com.wellavio.piano.tiles.theme.real.fragment.HomeFragment;

import adserver.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu, the more-apps page, its exit dialog, more apps in turn, push. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Every link the tests expect is this prefix plus an app's suffix, for example STORE +
     * "jellyjumper".
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";
    /**
     * openMenu sets this and tearDown stops it. It stays null in tests that serve nothing, such as
     * the push test.
     */
    private AdServer server;

    @Before
    public void setUp() {
        // AppConfig's fields are static and outlive each activity and each test, so every test
        // starts by resetting them.
        TestSupport.resetAppConfig();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    // ---- helpers ----

    /** The next activity started anywhere in the app (one queue for all contexts). */
    private static Intent next() {
        // Each call removes the intent it returns and gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void drain() {
        // The body is empty because calling next() in the condition already pops each intent.
        while (next() != null) { }
    }

    private static String nextData() {
        // Fails when nothing was started or when the intent is not ACTION_VIEW; otherwise the
        // intent's data URI becomes the value that link checks compare.
        Intent i = next();
        assertNotNull("nothing started", i);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /** Taps the middle of the word laid over a placeholder button, as a finger would; returns the word. */
    private static String tapWord(View button) {
        // Idling first finishes any pending layout, so the word's position read below is current.
        shadowOf(Looper.getMainLooper()).idle();
        // The word is taken as the second child of the button's parent, so the layout has to keep
        // that order.
        TextView word = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The tap lands at the centre: a word at (100, 400) measuring 80x40 is tapped at (140,
        // 420).
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sending the events to the root leaves the choice of receiver to hit-testing. The up
        // comes 50 ms after the down, well inside the long-press timeout, so it counts as a plain
        // tap.
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return word.getText().toString();
    }

    /** Builds the activity of that type among those just started (the queue is newest first). */
    private static <T extends Activity> T open(Class<T> type) {
        Intent found = null;
        // The loop empties the whole queue and keeps the last match in queue order, so nothing
        // stale stays behind for later next() calls.
        for (Intent i = next(); i != null; i = next()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertNotNull(type.getName() + " not started", found);
        // setup() takes the activity through create to resume, so its views exist for the test.
        return Robolectric.buildActivity(type, found).setup().get();
    }

    /** Starts the app against the served configuration, then presses the splash's start. */
    private Splash_MenuActivity openMenu(String config, boolean online) throws Exception {
        server = TestSupport.serve(config);
        TestSupport.setOnline(online);
        SplashHomeActivity splash = (SplashHomeActivity) launch().get();
        // The wait always covers the splash's dialog going away. Online, it also waits until all 3
        // full-screen ads are cached; offline, only the dialog counts.
        waitFor(() -> splash.progressDialog == null && (!online || AppConfig.fullScreenAds.size() == 3));
        // This drops intents started during loading, so open() finds only what the start button
        // started.
        drain();
        splash.findViewById(R.id.start).performClick();
        return open(Splash_MenuActivity.class);
    }

    private Splash_MenuActivity openMenu() throws Exception {
        return openMenu(TestSupport.stubsConfig(), true);
    }

    private HomePageActivity openMorePage() throws Exception {
        // The menu opened here finishes once the more button starts the page.
        openMenu().findViewById(R.id.splash_more).performClick();
        return open(HomePageActivity.class);
    }

    private static RecyclerView list(HomePageActivity page, Class<?> type, String categoryId) {
        // Fragments are searched in the manager's order and the first match is returned. Passing a
        // categoryId casts each fragment to CategoryFragment, so a type given with an id must be
        // CategoryFragment.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null
                    && (categoryId == null || categoryId.equals(((CategoryFragment) f).categoryId))) {
                // Returns null if no fragment of that type has a view yet, so shownList keeps
                // waiting.
                return f.getView().findViewById(R.id.ll_main);
            }
        }
        return null;
    }

    private static RecyclerView shownList(HomePageActivity page, Class<?> type, String id, int rows)
            throws Exception {
        waitFor(() -> {
            RecyclerView r = list(page, type, id);
            // A list counts as shown only when it has exactly rows children and the last row's
            // icon has a drawable, because Glide sets icons asynchronously.
            return r != null && r.getChildCount() == rows
                    && ((ImageView) r.getChildAt(rows - 1).findViewById(R.id.iv_app_icon)).getDrawable() != null;
        });
        return list(page, type, id);
    }

    private static String name(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // must be on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.tv_app_name)).getText().toString();
    }

    private static ExitDialog backKey(HomePageActivity page) {
        // The back press must show an ExitDialog, picked up as the most recently created dialog,
        // instead of leaving the page.
        page.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ExitDialog);
        assertTrue(d.isShowing());
        return (ExitDialog) d;
    }

    // ---- the menu ----

    @Test
    public void menuStartsPianoRatesShowsNativeAdOpensMorePageAndBackCloses() throws Exception {
        Splash_MenuActivity menu = openMenu();

        menu.findViewById(R.id.splash_start).performClick();
        // This call to next() takes the one intent the start button queued.
        assertEquals(MainActivity2.class.getName(), next().getComponent().getClassName());

        menu.findViewById(R.id.splash_rate).performClick();
        assertEquals("market://details?id=" + TestSupport.OWN_PACKAGE, nextData());

        ImageView ad = menu.findViewById(R.id.iv_ntvads);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The native-ad image URL is built from the server's base URL, so it follows whichever
        // port the server took.
        assertEquals(server.baseUrl() + "/img/native_ad.png", AppConfig.adImageUrl);
        // The image loads asynchronously, so the test waits before tapping it.
        waitFor(() -> ad.getDrawable() != null);
        ad.performClick();
        assertEquals(STORE + "nativepromo", nextData());

        menu.findViewById(R.id.splash_more).performClick();
        Intent more = next();
        assertEquals(HomePageActivity.class.getName(), more.getComponent().getClassName());
        // Opening the more page also finishes the menu.
        assertTrue(menu.isFinishing());

        // A fresh menu built straight from an intent checks back on its own: it finishes and
        // starts nothing.
        Splash_MenuActivity again = Robolectric.buildActivity(Splash_MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Splash_MenuActivity.class)).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(next());
    }

    @Test
    public void menuMoreDoesNothingWhileHomeAndAppCenterListsAreEmpty() throws Exception {
        // Both category lists are replaced with empty arrays while ads stay on, so the more button
        // stays enabled but a tap opens nothing.
        String config = new JSONObject(TestSupport.stubsConfig())
                .put("app_center", new JSONArray()).put("home", new JSONArray()).toString();
        Splash_MenuActivity menu = openMenu(config, true);
        assertTrue(AppConfig.adsEnabled);
        assertTrue(menu.findViewById(R.id.splash_more).isEnabled());

        menu.findViewById(R.id.splash_more).performClick();
        assertNull(next());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void menuWithAdsOffDisablesFreeAndMoreAndHidesTheImage() throws Exception {
        // Offline loading leaves adsEnabled false, which disables the free and more buttons and
        // hides the ad image.
        Splash_MenuActivity menu = openMenu(TestSupport.stubsConfig(), false);
        assertFalse(AppConfig.adsEnabled);
        assertFalse(menu.findViewById(R.id.splash_free).isEnabled());
        assertFalse(menu.findViewById(R.id.splash_more).isEnabled());
        assertEquals(View.GONE, menu.findViewById(R.id.iv_ntvads).getVisibility());

        menu.findViewById(R.id.splash_free).performClick();
        assertNull(next());
    }

    // ---- more apps in turn (through the menu's free button) ----

    @Test
    public void menuFreeOpensTheMoreAppsInTurnAndTurnsRound() throws Exception {
        Splash_MenuActivity menu = openMenu();
        // The three more apps open in turn and then wrap back to the first. After four taps the
        // stored count is 1, which is 4 mod 3.
        String[] expected = {"jellyjumper", "wordmeadow", "quiettimer", "jellyjumper"};
        for (String app : expected) {
            menu.findViewById(R.id.splash_free).performClick();
            assertEquals(STORE + app, nextData());
        }
        assertEquals(1, PrefsUtils.getInt(menu, "more_app_count"));

        // With a single more app, each tap opens that one.
        AppConfig.moreApps.subList(1, AppConfig.moreApps.size()).clear();
        PrefsUtils.putInt(menu, "more_app_count", 0);
        for (int tap = 0; tap < 2; tap++) {
            menu.findViewById(R.id.splash_free).performClick();
            assertEquals(STORE + "jellyjumper", nextData());
        }
    }

    // ---- the more-apps page ----

    @Test
    public void morePageShowsTabsAndListsOpensLinksAndNavigates() throws Exception {
        HomePageActivity page = openMorePage();

        TabLayout tabs = page.findViewById(R.id.tabs);
        // The Home tab comes first, followed by the two category tabs.
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Home", "Featured", "New Arrivals"};
        for (int i = 0; i < 3; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        // Passing null as the id makes list() match HomeFragment by type alone.
        RecyclerView home = shownList(page, HomeFragment.class, null, 5);
        String[] all = {"Rocket Garden", "Maze Fox", "Bubble Orbit", "Pocket Ruler", "Tidy Lists"};
        for (int i = 0; i < 5; i++) assertEquals(all[i], name(home, i));

        RecyclerView featured = shownList(page, CategoryFragment.class, "Featured", 3);
        String[] feat = {"Moon Doodle", "Pixel Farm Days", "Lantern Quiz"};
        for (int i = 0; i < 3; i++) assertEquals(feat[i], name(featured, i));

        // Intents queued while the lists were loading are dropped, so next() returns only the
        // row's intent.
        drain();
        featured.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent row = next();
        assertEquals(STORE + "pixelfarmdays", row.getDataString());
        // The flag matches CategoryAdapter's row click, which adds FLAG_ACTIVITY_NEW_TASK.
        assertTrue((row.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The More word must pass the tap to its button, which opens the first more app.
        assertEquals("More", tapWord(page.findViewById(R.id.ibtn_moreapps)));
        assertEquals(STORE + "jellyjumper", nextData());

        backKey(page);
        // Showing the exit dialog keeps the page open.
        assertFalse(page.isFinishing());

        assertEquals("Back", tapWord(page.findViewById(R.id.ibtn_back)));
        assertEquals(Splash_MenuActivity.class.getName(), next().getComponent().getClassName());
        // Back both restarts the menu and finishes the page.
        assertTrue(page.isFinishing());
    }

    // ---- the exit dialog ----

    @Test
    public void exitDialogShowsAdsNewestFirstAndItsButtonsWork() throws Exception {
        HomePageActivity page = openMorePage();
        ExitDialog dialog = backKey(page);

        RecyclerView grid = dialog.findViewById(R.id.rv_load_ads);
        // The dialog's grid lays the ads out in 3 columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The wait checks that there are 3 cells and that the first cell's icon is drawn, so
        // clicks land on bound cells.
        waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() != null);
        String[] newestFirst = {"pebblepuzzle", "cloudnotes", "starpainter"};
        // Cells 0 to 2 must open these three links in exactly this order.
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(STORE + newestFirst[i], nextData());
        }

        // Cancel only closes the dialog, and the page stays open.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());

        // Every back press shows a new dialog, which backKey returns.
        ExitDialog second = backKey(page);
        assertEquals("More apps", tapWord(second.findViewById(R.id.iv_more_apps)));
        assertEquals(STORE + "jellyjumper", nextData());

        ExitDialog third = backKey(page);
        // Exit closes the dialog, reopens the menu and finishes the page.
        third.findViewById(R.id.btn_exit).performClick();
        assertEquals(Splash_MenuActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(third.isShowing());
        assertTrue(page.isFinishing());
    }

    // ---- push notification opened ----

    @Test
    public void openedPushOpensItsLaunchUrlAndNothingWithoutOne() {
        // notificationOpened is called directly with a result built by hand. The opened URL must
        // carry FLAG_ACTIVITY_NEW_TASK.
        OneSignal.notificationOpened(push("https://example.com/news"));
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/news", i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A push with no launch URL starts nothing.
        OneSignal.notificationOpened(push(null));
        assertNull(next());

        // A URL that no app handles is dropped without a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so this passes only if the throw is caught and nothing is queued.
        OneSignal.notificationOpened(push("unhandled://news"));
        assertNull(next());
    }

    private static OSNotificationOpenResult push(String launchUrl) {
        // Only the result, its notification, the payload and launchURL are filled in; every other
        // field keeps its default.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = launchUrl;
        return result;
    }
}
