/*
 * Tests the piano screen under Robolectric: opening it from the menu, loading 18 samples of the
 * chosen instrument into a SoundPool behind a progress dialog, playing each key, switching
 * instruments and restoring the stored instrument on the next start. Tests read the app's state
 * through AppConfig's static soundPool, soundIdMap and musicOn. They also use ShadowSoundPool,
 * which records playbacks for each resource and lets a test fire the load callback by hand. Steps
 * must run in order: openPiano and awaitLoad so the new pool exists, then idle4s so the dismiss
 * timer runs, then notifyResourceLoaded before any key can sound.
 */
package com.wellavio.piano.tiles.theme.real;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellavio.piano.tiles.theme.real.activity.MainActivity2;
import com.wellavio.piano.tiles.theme.real.activity.Splash_MenuActivity;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class PianoTest {
    /** The 18 keys, left to right: key N plays entry N-1 of the instrument's array. */
    private static final int[] KEYS = {R.id.iv_white1, R.id.iv_black1, R.id.iv_white2, R.id.iv_black2,
            R.id.iv_white3, R.id.iv_white4, R.id.iv_black3, R.id.iv_white5, R.id.iv_black4, R.id.iv_white6,
            R.id.iv_black5, R.id.iv_white7, R.id.iv_white8, R.id.iv_black6, R.id.iv_white9, R.id.iv_black7,
            R.id.iv_white10, R.id.iv_white11};
    /** Indexed by instrument code 1..6. */
    private static final String[] NAMES = {null, "piano", "flute", "xylophone", "drum", "organ", "toys"};
    /**
     * Indexed by instrument code in the same way as NAMES. Code 5 pairs the organ views with
     * AppConfig.trumpetSounds and code 6 pairs the toys views with tileSounds, and the tests
     * assert these pairings.
     */
    private static final int[][] SOUNDS = {null, AppConfig.pianoSounds, AppConfig.fluteSounds,
            AppConfig.xylophoneSounds, AppConfig.drumSounds, AppConfig.trumpetSounds, AppConfig.tileSounds};

    @Before
    public void setUp() {
        TestSupport.resetAppConfig();
    }

    @Test
    public void playLoadsSoundsBehindDialogEachKeyPlaysItsSoundAndBackLeaves() throws Exception {
        MainActivity2 piano = openPiano();
        ProgressDialog dialog = piano.progressDialog;
        // openPiano has already waited for the load, so all 18 ids are in soundIdMap while the
        // dialog still shows.
        assertTrue(dialog.isShowing());
        assertEquals(18, AppConfig.soundIdMap.size());
        // Advancing the clock 4 s runs the pending dismiss timer, which also clears the
        // progressDialog field.
        idle4s();
        assertFalse(dialog.isShowing());
        assertNull(piano.progressDialog);

        // Only the first sample's load is reported, and that alone must turn musicOn on and let
        // every key play.
        shadowOf(AppConfig.soundPool).notifyResourceLoaded(AppConfig.pianoSounds[0], true);
        assertTrue(AppConfig.musicOn);
        assertEachKeyPlays(piano, AppConfig.pianoSounds);

        piano.onBackPressed(); // autoPause is native: not observable under Robolectric
        assertTrue(piano.isFinishing());
    }

    @Test
    public void pressBeforeAnySoundHasLoadedDoesNothing() throws Exception {
        MainActivity2 piano = openPiano();
        ShadowSoundPool pool = shadowOf(AppConfig.soundPool);
        // No load has been reported, so musicOn stays false. No key may play or show a press,
        // whether touched down or released.
        for (int key : KEYS) {
            View view = piano.findViewById(key);
            touch(view, MotionEvent.ACTION_DOWN);
            assertEquals(0, playCount(pool, AppConfig.pianoSounds));
            assertPressed(piano, view, false);
            touch(view, MotionEvent.ACTION_UP);
        }
        assertFalse(AppConfig.musicOn);
    }

    @Test
    public void eachInstrumentTapHighlightsStoresAndReloadsItsSounds() throws Exception {
        MainActivity2 piano = openPiano();
        idle4s();
        // Codes 2 to 6 and then 1: each instrument is picked once, and the last tap goes back from
        // toys to piano.
        for (int code : new int[] {2, 3, 4, 5, 6, 1}) {
            // The previous pool is kept so awaitLoad can tell when a new pool replaces it.
            SoundPool old = AppConfig.soundPool;
            piano.findViewById(id(NAMES[code], "")).performClick();
            assertFalse(AppConfig.musicOn);
            assertTrue(piano.progressDialog.isShowing());
            assertHighlighted(piano, code);
            // The choice is stored at once under sound_type, the key that
            // nextStartHighlightsAndLoadsTheStoredInstrument sets before opening.
            assertEquals(code, PrefsUtils.getInt(piano, "sound_type"));

            awaitLoad(old);
            idle4s();
            assertNull(piano.progressDialog);
            shadowOf(AppConfig.soundPool).notifyResourceLoaded(SOUNDS[code][0], true);
            assertTrue(AppConfig.musicOn);
            assertEachKeyPlays(piano, SOUNDS[code]);
        }
    }

    @Test
    public void nextStartHighlightsAndLoadsTheStoredInstrument() throws Exception {
        for (int code = 1; code <= 6; code++) {
            PrefsUtils.putInt(RuntimeEnvironment.getApplication(), "sound_type", code);
            // musicOn is static and was left true by the previous pass's load report, so it is
            // reset before each opening.
            AppConfig.musicOn = false;
            MainActivity2 piano = openPiano();
            assertHighlighted(piano, code);
            idle4s();
            shadowOf(AppConfig.soundPool).notifyResourceLoaded(SOUNDS[code][0], true);
            assertEachKeyPlays(piano, SOUNDS[code]);
            // Back finishes this piano, so the next pass opens a new one.
            piano.onBackPressed();
        }
    }

    /** Menu start button, as the app opens the piano; waits for the sound-loading task. */
    private static MainActivity2 openPiano() throws Exception {
        SoundPool old = AppConfig.soundPool;
        // The menu is built without an intent, so its start button is the only route into the
        // piano here.
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        // Robolectric does not start activities, so the piano is built from the intent the menu
        // queued.
        MainActivity2 piano = Robolectric.buildActivity(MainActivity2.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assertTrue(piano.progressDialog.isShowing());
        awaitLoad(old);
        return piano;
    }

    /**
     * Waits until a new pool holds 18 sounds and onPostExecute has run (its 4 s dismiss timer is
     * pending), so the load listener is set.
     */
    private static void awaitLoad(SoundPool old) throws Exception {
        // A main-looper task scheduled later than now shows that a delayed task, the dismiss
        // timer, is pending.
        TestSupport.waitFor(() -> AppConfig.soundPool != null && AppConfig.soundPool != old
                && AppConfig.soundIdMap.size() == 18
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    private static void idle4s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Each key plays exactly its own sample (its own id of its own resource), shows and clears its press. */
    private static void assertEachKeyPlays(MainActivity2 piano, int[] sounds) {
        ShadowSoundPool pool = shadowOf(AppConfig.soundPool);
        for (int n = 1; n <= 18; n++) {
            View key = piano.findViewById(KEYS[n - 1]);
            // Playbacks are cleared before each key, so the counts cover only that key's touch.
            pool.clearPlayed();
            touch(key, MotionEvent.ACTION_DOWN);
            // The count runs over the instrument's whole array, so a key that also fired some
            // other key's sample would fail here.
            assertEquals("key " + n, 1, playCount(pool, sounds));
            // The expected playback is key n's own id from soundIdMap, which is keyed 1 to 18, at
            // volume .90 on both sides, priority 0, no loop and rate 1.
            assertEquals("key " + n, Collections.singletonList(new ShadowSoundPool.Playback(
                    AppConfig.soundIdMap.get(n), .90f, .90f, 0, 0, 1)), pool.getResourcePlaybacks(sounds[n - 1]));
            assertPressed(piano, key, true);
            touch(key, MotionEvent.ACTION_UP);
            assertPressed(piano, key, false);
        }
    }

    private static int playCount(ShadowSoundPool pool, int[] sounds) {
        // distinct() counts each resource only once, so a resource listed more than once in the
        // array does not have its playbacks counted twice.
        return Arrays.stream(sounds).distinct().map(r -> pool.getResourcePlaybacks(r).size()).sum();
    }

    private static void assertPressed(MainActivity2 piano, View key, boolean pressed) {
        String name = piano.getResources().getResourceEntryName(key.getId());
        // White keys show a press by swapping their background. Black keys hide themselves and
        // show a twin view: substring(3) turns iv_black3 into black3, and id() then finds
        // iv_black3_pressed.
        if (name.startsWith("iv_white")) {
            assertEquals(name, pressed ? R.drawable.ic_white_press : R.drawable.ic_white_key,
                    shadowOf(key.getBackground()).getCreatedFromResId());
        } else {
            View twin = piano.findViewById(id(name.substring(3), "_pressed"));
            assertEquals(name, pressed ? View.GONE : View.VISIBLE, key.getVisibility());
            assertEquals(name, pressed ? View.VISIBLE : View.GONE, twin.getVisibility());
        }
    }

    private static void assertHighlighted(MainActivity2 piano, int code) {
        // Exactly one instrument, the one for code, shows its _selected view; each of the others
        // shows its plain view.
        for (int i = 1; i <= 6; i++) {
            assertEquals(NAMES[i], i == code ? View.GONE : View.VISIBLE,
                    piano.findViewById(id(NAMES[i], "")).getVisibility());
            assertEquals(NAMES[i], i == code ? View.VISIBLE : View.GONE,
                    piano.findViewById(id(NAMES[i], "_selected")).getVisibility());
        }
    }

    private static int id(String name, String suffix) {
        // The id is looked up by name at run time, and the lookup gives 0 when the name is
        // missing, so findViewById then returns null.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("iv_" + name + suffix, "id", TestSupport.OWN_PACKAGE);
    }

    private static void touch(View key, int action) {
        // The event goes straight to the key without hit-testing, so its coordinates and times
        // stay 0. It is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        key.dispatchTouchEvent(event);
        event.recycle();
    }
}
