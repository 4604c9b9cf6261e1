/*
 * Keeps process-wide mutable state in public static fields that any screen can read or overwrite.
 * These cover ad settings and URLs, lists of ad, category and more-app items, preference key names
 * and screen size. It also holds tables of raw sound resource ids. Splash_MenuActivity reads the
 * ad image and click URLs, adsEnabled and the two category lists. MoreAppLauncher reads moreApps.
 */
package com.wellavio.piano.tiles.theme.real.common;

import android.media.SoundPool;

import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.model.AdItem;
import com.wellavio.piano.tiles.theme.real.model.AppCategory;
import com.wellavio.piano.tiles.theme.real.model.MoreAppItem;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConfig {

    public static SoundPool soundPool;
    /**
     * Plain static fields start at zero, false or null until something assigns them; adImageUrl
     * and adClickUrl are null before that.
     */
    public static int adIndex;
    public static String adImageUrl, adClickUrl;
    /**
     * Address of the ad-configuration server that the splash screen asks for its ads.
     */
    public static String adServerUrl = "https://adserver.example";
    public static ArrayList<AdItem> fullScreenAds = new ArrayList<>();
    public static boolean soundEnabled = false;
    public static ArrayList<AdItem> adItems = new ArrayList<>();
    /**
     * Together with appCenterItems, this list decides whether the menu's more button opens the
     * home page.
     */
    public static ArrayList<AppCategory> homeItems = new ArrayList<>();
    public static ArrayList<AppCategory> appCenterItems = new ArrayList<>();
    public static ArrayList<MoreAppItem> moreApps = new ArrayList<>();
    public static boolean adsLoaded = false;
    /**
     * Unlike the other flags this is a boxed Boolean, so it can also hold null.
     */
    public static Boolean isPremium = false;
    public static boolean musicOn = false;
    public static String defaultScreen = "HOME";
    public static int currentLevel = 0;
    public static boolean adsEnabled = false;


    /**
     * Key names, likely for settings storage; their readers are not in these files.
     */
    public static String volumeKey = "volume", soundTypeKey = "sound_type";
    /**
     * Both stay 0 until assigned.
     */
    public static int screenWidth = 0, screenHeight = 0;

    /**
     * Holds 23 raw resource ids, with several ids repeated, for example pw1 and pb1 at positions 0
     * and 14.
     */
    public static int[] pianoSounds = {R.raw.pw1, R.raw.pb1, R.raw.pw2, R.raw.pb2,
            R.raw.pw3, R.raw.pw4, R.raw.pb3, R.raw.pw5, R.raw.pb4, R.raw.pw6, R.raw.pb5,
            R.raw.pw7, R.raw.pw8, R.raw.pb6,
            R.raw.pw1, R.raw.pb1, R.raw.pw2, R.raw.pw3, R.raw.pb2,
            R.raw.pw4, R.raw.pb3, R.raw.pw5, R.raw.pw6};

    /**
     * Holds 18 ids with d1 to d8 repeated after d10. The flute, xylophone, trumpet and tile tables
     * below also hold 18 each, and their first three cycle their sounds over again.
     */
    public static int[] drumSounds = {R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5,
            R.raw.d6, R.raw.d7,
            R.raw.d8, R.raw.d9, R.raw.d10,
            R.raw.d1, R.raw.d2, R.raw.d3, R.raw.d4, R.raw.d5,
            R.raw.d6, R.raw.d7, R.raw.d8};

    public static int[] fluteSounds = {R.raw.flute_sound1, R.raw.flute_sound2, R.raw.flute_sound3, R.raw.flute_sound4, R.raw.flute_sound5,
            R.raw.flute_sound6, R.raw.flute_sound7,
            R.raw.flute_sound8, R.raw.flute_sound1, R.raw.flute_sound2, R.raw.flute_sound3,
            R.raw.flute_sound4, R.raw.flute_sound5, R.raw.flute_sound6, R.raw.flute_sound7,
            R.raw.flute_sound8, R.raw.flute_sound1, R.raw.flute_sound2};

    public static int[] xylophoneSounds = {R.raw.xylophone_sound1, R.raw.xylophone_sound2, R.raw.xylophone_sound3, R.raw.xylophone_sound4, R.raw.xylophone_sound5,
            R.raw.xylophone_sound6, R.raw.xylophone_sound7,
            R.raw.xylophone_sound8, R.raw.xylophone_sound1, R.raw.xylophone_sound2, R.raw.xylophone_sound3,
            R.raw.xylophone_sound4, R.raw.xylophone_sound5, R.raw.xylophone_sound6, R.raw.xylophone_sound7,
            R.raw.xylophone_sound8, R.raw.xylophone_sound1, R.raw.xylophone_sound2};

    public static int[] trumpetSounds = {R.raw.trumpet_sound1, R.raw.trumpet_sound2, R.raw.trumpet_sound3, R.raw.trumpet_sound4, R.raw.trumpet_sound5,
            R.raw.trumpet_sound6, R.raw.trumpet_sound7, R.raw.trumpet_sound1, R.raw.trumpet_sound2, R.raw.trumpet_sound3, R.raw.trumpet_sound4,
            R.raw.trumpet_sound5, R.raw.trumpet_sound6, R.raw.trumpet_sound7, R.raw.trumpet_sound1, R.raw.trumpet_sound2, R.raw.trumpet_sound3,
            R.raw.trumpet_sound4};



    public static int[] tileSounds = {R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9
            , R.raw.t10, R.raw.t11, R.raw.t12, R.raw.t13, R.raw.t14, R.raw.t15, R.raw.t16, R.raw.t17, R.raw.t18};

    /**
     * Maps Integer keys to Integer values and starts empty; nothing in these files fills it.
     */
    public static HashMap<Integer, Integer> soundIdMap = new HashMap<>();
}
