/*
 * Shows an on-screen keyboard of eleven white and seven black key images, with six instrument
 * icons above it. Touching a key plays one of 18 samples from the SoundPool shared through
 * AppConfig and shows a pressed image until the finger lifts. The chosen instrument is stored with
 * PrefsUtils under AppConfig.soundTypeKey; it is read at start and rewritten on every icon click.
 * Background tasks refill AppConfig.soundIdMap with slots 1 to 18 and set AppConfig.musicOn once
 * the pool reports a finished sample. While musicOn is false, a key press neither plays nor shows
 * as pressed. onCreate starts loading first, then binds views, sizes the keys and wires the
 * listeners.
 */
package com.wellavio.piano.tiles.theme.real.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.BaseDialogActivity;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;

/**
 * Serves as the click listener for the instrument icons and the touch listener for the keys, so
 * both kinds of input arrive here and are told apart by view id.
 */
public class MainActivity2 extends BaseDialogActivity implements View.OnClickListener, View.OnTouchListener {
    private FirebaseAnalytics analytics;
    Typeface chokoFont;
    MainActivity2 activity;
    TextView pianoLabel, fluteLabel, xylophoneLabel, drumLabel, toysLabel, organLabel;
    ImageView whiteKey1, whiteKey2, whiteKey3, whiteKey4, whiteKey5, whiteKey6, whiteKey7, whiteKey8, whiteKey9, whiteKey10, whiteKey11,
            blackKey1, blackKey2, blackKey3, blackKey4, blackKey5, blackKey6, blackKey7,
            blackKey1Pressed, blackKey2Pressed, blackKey3Pressed, blackKey4Pressed, blackKey5Pressed, blackKey6Pressed, blackKey7Pressed;
    long touchDuration;
    /**
     * Slots 1 to 18 hold the stream id returned by each key's latest play call, and slot 0 is
     * never written. The array is static, so it is shared by every instance, and setupUi
     * reallocates it.
     */
    static int[] streamIds;
    /**
     * Set to one tenth of the screen width in pixels, so ten white keys exactly span the screen.
     */
    int whiteKeyWidth = 0;
    /**
     * Left margins, in pixels, that place each black key and its pressed twin over the boundary
     * between two white keys.
     */
    int blackMargin1, blackMargin2, blackMargin3, blackMargin4, blackMargin5, blackMargin6;
    ImageView whiteKey1Pressed, whiteKey2Pressed, whiteKey3Pressed, whiteKey4Pressed, whiteKey5Pressed, whiteKey6Pressed, whiteKey7Pressed,
            whiteKey8Pressed, whiteKey9Pressed, whiteKey10Pressed, whiteKey11Pressed;
    ImageView pianoIcon, fluteIcon, xylophoneIcon, drumIcon, toysIcon, organIcon;
    ImageView pianoSelected, fluteSelected, xylophoneSelected, drumSelected, organSelected, toysSelected;
    /**
     * Instrument code shared by setupUi, onClick and both load tasks: 1 piano, 2 flute, 3
     * xylophone, 4 drum, 5 organ icon, 6 toys icon. Code 5 loads trumpetSounds and code 6 loads
     * tileSounds.
     */
    private int selectedInstrument;
    ProgressDialog loadingDialog;
    /**
     * Replaced by one of the AppConfig sound arrays when InitialSoundLoadTask matches a code. Its
     * 18 first entries feed soundIdMap slots 1 to 18.
     */
    int[] soundIds;
    int padding = 0;
    int blackMargin7 = 0;
    String logTag = "Main Activity2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_new);
        analytics = FirebaseAnalytics.getInstance(this);
        activity = this;
        soundIds = new int[25];
        // A missing preference gives 1, the piano. The value must be set before execute, because
        // the background task reads it to pick its samples.
        selectedInstrument = PrefsUtils.getIntOrDefault(activity, AppConfig.soundTypeKey, 1);
        // execute runs onPreExecute right away on this thread, so the loading progress shows
        // before the views are bound. Sample loading then runs in the background while the rest of
        // onCreate continues.
        InitialSoundLoadTask initialSoundLoadTask = new InitialSoundLoadTask();
        initialSoundLoadTask.execute();
        // bindViews must come before layoutKeys and setupUi, because both read the view fields it
        // fills.
        bindViews();
        layoutKeys();
        setupUi();
    }

    private void layoutKeys() {
        // With a 1080-pixel-wide display this gives 108. Integer division drops any remainder, so
        // a few pixels can stay uncovered at the right edge.
        whiteKeyWidth = getResources().getDisplayMetrics().widthPixels / 10;
        Log.e(logTag, "white_key_width-->" + whiteKeyWidth);
        Log.e(logTag, " iv_white9.getWidth()\n-->" + whiteKey9.getWidth());
        // Only keys 1 to 10 and their pressed views are resized here. whiteKey11 and
        // whiteKey11Pressed keep the width set in the layout.
        setKeyWidth(whiteKey1, whiteKeyWidth);
        setKeyWidth(whiteKey2, whiteKeyWidth);
        setKeyWidth(whiteKey3, whiteKeyWidth);
        setKeyWidth(whiteKey4, whiteKeyWidth);
        setKeyWidth(whiteKey5, whiteKeyWidth);
        setKeyWidth(whiteKey6, whiteKeyWidth);
        setKeyWidth(whiteKey7, whiteKeyWidth);
        setKeyWidth(whiteKey8, whiteKeyWidth);
        setKeyWidth(whiteKey9, whiteKeyWidth);
        setKeyWidth(whiteKey10, whiteKeyWidth);
        setKeyWidth(whiteKey1Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey2Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey3Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey4Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey5Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey6Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey7Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey8Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey9Pressed, whiteKeyWidth);
        setKeyWidth(whiteKey10Pressed, whiteKeyWidth);
        // Each black key is centred on a boundary between white keys: boundary x minus half the
        // black key width. With a white width of 108 and a black width of 60, blackMargin1 = 108 -
        // 30 = 78. Boundaries 3 and 7 are skipped, which leaves the two gaps with no black key.
        // All seven margins use blackKey1's width from the layout, read before setKeyMargin
        // replaces its params.
        blackMargin1 = whiteKeyWidth - blackKey1.getLayoutParams().width / 2;
        blackMargin2 = (whiteKeyWidth * 2) - blackKey1.getLayoutParams().width / 2;
        blackMargin3 = (whiteKeyWidth * 4) - blackKey1.getLayoutParams().width / 2;
        blackMargin4 = (whiteKeyWidth * 5) - blackKey1.getLayoutParams().width / 2;
        blackMargin5 = (whiteKeyWidth * 6) - blackKey1.getLayoutParams().width / 2;
        blackMargin6 = (whiteKeyWidth * 8) - blackKey1.getLayoutParams().width / 2;
        blackMargin7 = (whiteKeyWidth * 9) - blackKey1.getLayoutParams().width / 2;

        // Each black key and its pressed twin get the same margin, so showPressedKey can swap
        // their visibility without the key moving sideways.
        setKeyMargin(blackKey1, blackMargin1);
        setKeyMargin(blackKey1Pressed, blackMargin1);
        setKeyMargin(blackKey2, blackMargin2);
        setKeyMargin(blackKey2Pressed, blackMargin2);
        setKeyMargin(blackKey3, blackMargin3);
        setKeyMargin(blackKey3Pressed, blackMargin3);
        setKeyMargin(blackKey4, blackMargin4);
        setKeyMargin(blackKey4Pressed, blackMargin4);
        setKeyMargin(blackKey5, blackMargin5);
        setKeyMargin(blackKey5Pressed, blackMargin5);
        setKeyMargin(blackKey6, blackMargin6);
        setKeyMargin(blackKey6Pressed, blackMargin6);
        setKeyMargin(blackKey7, blackMargin7);
        setKeyMargin(blackKey7Pressed, blackMargin7);
    }

    /**
     * Must run after setContentView, since findViewById looks the ids up in the inflated
     * activity_main_new layout.
     */
    private void bindViews() {
        pianoLabel = findViewById(R.id.tv_piano);
        fluteLabel = findViewById(R.id.tv_flute);
        xylophoneLabel = findViewById(R.id.tv_xylophone);
        drumLabel = findViewById(R.id.tv_drum);
        toysLabel = findViewById(R.id.tv_toys);
        organLabel = findViewById(R.id.tv_organ);
        fluteIcon = findViewById(R.id.iv_flute);
        xylophoneIcon = findViewById(R.id.iv_xylophone);
        drumIcon = findViewById(R.id.iv_drum);
        pianoIcon = findViewById(R.id.iv_piano);
        toysIcon = findViewById(R.id.iv_toys);
        organIcon = findViewById(R.id.iv_organ);
        pianoSelected = findViewById(R.id.iv_piano_selected);
        fluteSelected = findViewById(R.id.iv_flute_selected);
        xylophoneSelected = findViewById(R.id.iv_xylophone_selected);
        drumSelected = findViewById(R.id.iv_drum_selected);
        organSelected = findViewById(R.id.iv_organ_selected);
        toysSelected = findViewById(R.id.iv_toys_selected);
        whiteKey1 = findViewById(R.id.iv_white1);
        whiteKey2 = findViewById(R.id.iv_white2);
        whiteKey3 = findViewById(R.id.iv_white3);
        whiteKey4 = findViewById(R.id.iv_white4);
        whiteKey5 = findViewById(R.id.iv_white5);
        whiteKey6 = findViewById(R.id.iv_white6);
        whiteKey7 = findViewById(R.id.iv_white7);
        whiteKey8 = findViewById(R.id.iv_white8);
        whiteKey9 = findViewById(R.id.iv_white9);
        whiteKey10 = findViewById(R.id.iv_white10);
        whiteKey11 = findViewById(R.id.iv_white11);
        whiteKey1Pressed = findViewById(R.id.iv_white1_pressed);
        whiteKey2Pressed = findViewById(R.id.iv_white2_pressed);
        whiteKey3Pressed = findViewById(R.id.iv_white3_pressed);
        whiteKey4Pressed = findViewById(R.id.iv_white4_pressed);
        whiteKey5Pressed = findViewById(R.id.iv_white5_pressed);
        whiteKey6Pressed = findViewById(R.id.iv_white6_pressed);
        whiteKey7Pressed = findViewById(R.id.iv_white7_pressed);
        whiteKey8Pressed = findViewById(R.id.iv_white8_pressed);
        whiteKey9Pressed = findViewById(R.id.iv_white9_pressed);
        whiteKey10Pressed = findViewById(R.id.iv_white10_pressed);
        whiteKey11Pressed = findViewById(R.id.iv_white11_pressed);
        blackKey1 = findViewById(R.id.iv_black1);
        blackKey2 = findViewById(R.id.iv_black2);
        blackKey3 = findViewById(R.id.iv_black3);
        blackKey4 = findViewById(R.id.iv_black4);
        blackKey5 = findViewById(R.id.iv_black5);
        blackKey6 = findViewById(R.id.iv_black6);
        blackKey7 = findViewById(R.id.iv_black7);
        blackKey1Pressed = findViewById(R.id.iv_black1_pressed);
        blackKey2Pressed = findViewById(R.id.iv_black2_pressed);
        blackKey3Pressed = findViewById(R.id.iv_black3_pressed);
        blackKey4Pressed = findViewById(R.id.iv_black4_pressed);
        blackKey5Pressed = findViewById(R.id.iv_black5_pressed);
        blackKey6Pressed = findViewById(R.id.iv_black6_pressed);
        blackKey7Pressed = findViewById(R.id.iv_black7_pressed);
    }

    private void setupUi() {
        // 25 slots, of which onTouch uses indexes 1 to 18.
        streamIds = new int[25];
        chokoFont = Typeface.createFromAsset(getAssets(), "fonts/Choko.ttf");
        pianoLabel.setTypeface(chokoFont);
        fluteLabel.setTypeface(chokoFont);
        organLabel.setTypeface(chokoFont);
        xylophoneLabel.setTypeface(chokoFont);
        drumLabel.setTypeface(chokoFont);
        toysLabel.setTypeface(chokoFont);
        // Reads the same preference that onCreate already read, so the highlighted icon matches
        // the instrument that InitialSoundLoadTask loads.
        selectedInstrument = PrefsUtils.getIntOrDefault(activity, AppConfig.soundTypeKey, 1);

        // A stored value outside 1 to 6 matches no case and leaves all six icons unhighlighted.
        switch (selectedInstrument) {
            case 1:
                showSelectedInstrument(pianoIcon, pianoSelected);
                break;

            case 2:
                showSelectedInstrument(fluteIcon, fluteSelected);
                break;

            case 3:
                showSelectedInstrument(xylophoneIcon, xylophoneSelected);
                break;

            case 4:
                showSelectedInstrument(drumIcon, drumSelected);
                break;

            case 5:
                showSelectedInstrument(organIcon, organSelected);
                break;

            case 6:
                showSelectedInstrument(toysIcon, toysSelected);
                break;
        }

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The six icons go to onClick and the eighteen key views go to onTouch. No listener is set
        // on the pressed or selected overlay images.
        fluteIcon.setOnClickListener(this);
        xylophoneIcon.setOnClickListener(this);
        drumIcon.setOnClickListener(this);
        pianoIcon.setOnClickListener(this);
        toysIcon.setOnClickListener(this);
        organIcon.setOnClickListener(this);
        whiteKey1.setOnTouchListener(this);
        whiteKey2.setOnTouchListener(this);
        whiteKey3.setOnTouchListener(this);
        whiteKey4.setOnTouchListener(this);
        whiteKey5.setOnTouchListener(this);
        whiteKey6.setOnTouchListener(this);
        whiteKey7.setOnTouchListener(this);
        whiteKey8.setOnTouchListener(this);
        whiteKey9.setOnTouchListener(this);
        whiteKey10.setOnTouchListener(this);
        whiteKey11.setOnTouchListener(this);
        blackKey1.setOnTouchListener(this);
        blackKey2.setOnTouchListener(this);
        blackKey3.setOnTouchListener(this);
        blackKey4.setOnTouchListener(this);
        blackKey5.setOnTouchListener(this);
        blackKey6.setOnTouchListener(this);
        blackKey7.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Elapsed milliseconds since this gesture's ACTION_DOWN, recomputed on every event.
        touchDuration = motionEvent.getEventTime() - motionEvent.getDownTime();
        // Slots are numbered in pitch order across the interleaved keys: white1=1, black1=2,
        // white2=3, black2=4, white3=5, white4=6, black3=7, and so on up to white11=18. There is
        // no black key between white3 and white4 or between white7 and white8.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            /**
            FIRST KEY
             */
            if (view.getId() == R.id.iv_white1 && AppConfig.musicOn) {
                Log.e("TAG", "iv_white1 called");
                try {
                    streamIds[1] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(1), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // White keys show their pressed state by swapping the background drawable on the
                // same view. Black keys instead hide the key view and show a separate pressed
                // view.
                whiteKey1.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             SECOND KEY
             */
            if (view.getId() == R.id.iv_black1 && AppConfig.musicOn) {
                Log.e("TAG", "iv_white2 called");
                try {
                    streamIds[2] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(2), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pressed black image takes the place of blackKey1 on screen.
                showPressedKey(blackKey1, blackKey1Pressed);
            }
            /**
             THIRD KEY
             */
            if (view.getId() == R.id.iv_white2 && AppConfig.musicOn) {
                Log.e("TAG", "iv_white3 called");
                try {
                    streamIds[3] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(3), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey2.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             FOURTH KEY
             */
            if (view.getId() == R.id.iv_black2 && AppConfig.musicOn) {
                try {
                    streamIds[4] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(4), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPressedKey(blackKey2, blackKey2Pressed);
            }
            /**
             FIFTH KEY
             */
            if (view.getId() == R.id.iv_white3 && AppConfig.musicOn) {
                try {
                    streamIds[5] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(5), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey3.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             SIXTH KEY
             */
            if (view.getId() == R.id.iv_white4 && AppConfig.musicOn) {
                try {
                    streamIds[6] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(6), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey4.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             SEVENTH KEY
             */
            if (view.getId() == R.id.iv_black3 && AppConfig.musicOn) {
                try {
                    streamIds[7] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(7), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPressedKey(blackKey3, blackKey3Pressed);
            }
            /**
             EIGHT KEY
             */
            if (view.getId() == R.id.iv_white5 && AppConfig.musicOn) {
                try {
                    streamIds[8] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(8), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey5.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 9th KEY
             */
            if (view.getId() == R.id.iv_black4 && AppConfig.musicOn) {
                try {
                    streamIds[9] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(9), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPressedKey(blackKey4, blackKey4Pressed);
            }
            /**
             * 10th KEY
             */
            if (view.getId() == R.id.iv_white6 && AppConfig.musicOn) {
                // This branch has no try block, so any exception from play or the soundIdMap
                // lookup goes to the caller.
                streamIds[10] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(10), .90f, .90f, 0, 0, 1);
                whiteKey6.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 11th KEY
             */
            if (view.getId() == R.id.iv_black5 && AppConfig.musicOn) {
                try {
                    streamIds[11] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(11), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showPressedKey(blackKey5, blackKey5Pressed);
            }
            /**
             * 12th KEY
             */
            if (view.getId() == R.id.iv_white7 && AppConfig.musicOn) {
                try {
                    streamIds[12] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(12), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey7.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 13th KEY
             */
            if (view.getId() == R.id.iv_white8 && AppConfig.musicOn) {
                try {
                    streamIds[13] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(13), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey8.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 14th KEY
             */
            if (view.getId() == R.id.iv_black6 && AppConfig.musicOn) {
                try {
                    streamIds[14] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(14), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPressedKey(blackKey6, blackKey6Pressed);
            }
            /**
             * 15th KEY
             */
            if (view.getId() == R.id.iv_white9 && AppConfig.musicOn) {
                try {
                    streamIds[15] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(15), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey9.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 16th KEY
             */
            if (view.getId() == R.id.iv_black7 && AppConfig.musicOn) {
                try {
                    streamIds[16] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(16), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showPressedKey(blackKey7, blackKey7Pressed);
            }
            /**
             * 17th KEY
             */
            if (view.getId() == R.id.iv_white10 && AppConfig.musicOn) {
                try {
                    streamIds[17] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(17), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey10.setBackground(getDrawable(R.drawable.ic_white_press));
            }
            /**
             * 18th KEY
             */
            if (view.getId() == R.id.iv_white11 && AppConfig.musicOn) {
                try {
                    streamIds[18] = AppConfig.soundPool.play(AppConfig.soundIdMap.get(18), .90f, .90f, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                whiteKey11.setBackground(getDrawable(R.drawable.ic_white_press));
            }
        }
        // Release handling does not check musicOn, so a key always returns to its normal image
        // even after loading was switched off between press and release.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Log.e(logTag + "--->", "ACTION_UP called");
            if (view.getId() == R.id.iv_white1) {/////////////////////////////////white key1 ACTION_UP
                Log.e(logTag + "--->", "ACTION_UP called");
                whiteKey1.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             SECOND KEY
             */
            if (view.getId() == R.id.iv_black1) {////////////////////////////////black key1 ACTION_UP
                // Restores the visibility that showPressedKey swapped. Release events arrive here
                // because onTouch returned true for this view's ACTION_DOWN.
                showReleasedKey(blackKey1, blackKey1Pressed);
            }
            /**
             THIRD KEY
             */
            if (view.getId() == R.id.iv_white2) {///////////////////////////////white key2 ACTION_UP
                whiteKey2.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             FOURTH KEY
             */
            if (view.getId() == R.id.iv_black2) {
                showReleasedKey(blackKey2, blackKey2Pressed);

            }
            /**
             FIFTH KEY
             */
            if (view.getId() == R.id.iv_white3) {
                whiteKey3.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             SIXTH KEY
             */
            if (view.getId() == R.id.iv_white4) {
                whiteKey4.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             SEVENTH KEY
             */
            if (view.getId() == R.id.iv_black3) {
                showReleasedKey(blackKey3, blackKey3Pressed);
            }
            /**
             EIGHTH KEY
             */
            if (view.getId() == R.id.iv_white5) { //iv_white5
                whiteKey5.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 9th KEY
             */
            if (view.getId() == R.id.iv_black4) {
                showReleasedKey(blackKey4, blackKey4Pressed);
            }
            /**
             * 10th KEY
             */
            if (view.getId() == R.id.iv_white6) {
                whiteKey6.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 11th KEY
             */
            if (view.getId() == R.id.iv_black5) {
                showReleasedKey(blackKey5, blackKey5Pressed);
            }
            /**
             * 12th KEY
             */
            if (view.getId() == R.id.iv_white7) {
                whiteKey7.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 13th KEY
             */
            if (view.getId() == R.id.iv_white8) {
                whiteKey8.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 14th KEY
             */
            if (view.getId() == R.id.iv_black6) {
                showReleasedKey(blackKey6, blackKey6Pressed);
            }
            /**
             * 15th KEY
             */
            if (view.getId() == R.id.iv_white9) {
                whiteKey9.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 16th KEY
             */
            if (view.getId() == R.id.iv_black7) {
                showReleasedKey(blackKey7, blackKey7Pressed);
            }
            /**
             * 17th KEY
             */
            if (view.getId() == R.id.iv_white10) {
                whiteKey10.setBackground(getDrawable(R.drawable.ic_white_key));
            }
            /**
             * 18th KEY
             */
            if (view.getId() == R.id.iv_white11) {
                whiteKey11.setBackground(getDrawable(R.drawable.ic_white_key));
            }

        }

        // Returning true consumes every event, including ACTION_DOWN. If ACTION_DOWN were not
        // consumed, the view would get no later ACTION_UP and the key would stay in its pressed
        // image.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Listeners are set only on the six icons, so each click matches exactly one case.
        switch (v.getId()) {
            case R.id.iv_flute:
                selectedInstrument = 2;
                showSelectedInstrument(fluteIcon, fluteSelected);
                break;
            case R.id.iv_xylophone:
                selectedInstrument = 3;
                showSelectedInstrument(xylophoneIcon, xylophoneSelected);
                break;
            case R.id.iv_drum:
                selectedInstrument = 4;
                showSelectedInstrument(drumIcon, drumSelected);
                break;
            case R.id.iv_piano:
                selectedInstrument = 1;
                showSelectedInstrument(pianoIcon, pianoSelected);
                break;
            case R.id.iv_toys:
                selectedInstrument = 6;
                showSelectedInstrument(toysIcon, toysSelected);
                break;
            case R.id.iv_organ:
                selectedInstrument = 5;
                showSelectedInstrument(organIcon, organSelected);
                break;
        }
        // Runs for every click, even on the icon that is already selected. Each click stores the
        // code, throws away the current pool and loads all 18 samples again.
        PrefsUtils.putInt(activity, AppConfig.soundTypeKey, selectedInstrument);
        // Releasing the pool invalidates every sample id in soundIdMap. musicOn is cleared
        // straight away so onTouch stops calling play until the new pool reports a loaded sample.
        AppConfig.soundPool.release();
        AppConfig.musicOn = false;
        // The old pool is already released here, so ReloadSoundsTask only builds a new one.
        new ReloadSoundsTask().execute();
    }

    /**
     * Puts all six icons back in the unselected state first, so only one highlight is ever shown.
     * The chosen plain icon is then hidden and its selected image is shown in its place.
     */
    private void showSelectedInstrument(ImageView icon, ImageView selected) {
        pianoIcon.setVisibility(View.VISIBLE);
        fluteIcon.setVisibility(View.VISIBLE);
        xylophoneIcon.setVisibility(View.VISIBLE);
        drumIcon.setVisibility(View.VISIBLE);
        toysIcon.setVisibility(View.VISIBLE);
        organIcon.setVisibility(View.VISIBLE);
        pianoSelected.setVisibility(View.GONE);
        fluteSelected.setVisibility(View.GONE);
        xylophoneSelected.setVisibility(View.GONE);
        drumSelected.setVisibility(View.GONE);
        toysSelected.setVisibility(View.GONE);
        organSelected.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);

        selected.setVisibility(View.VISIBLE);
    }

    /**
     * The key view is set to GONE, not just covered, so only the pressed twin is drawn and it does
     * not overlap the key image.
     */
    private void showPressedKey(ImageView blackKey, ImageView blackKeyPressed) {


        blackKey.setVisibility(View.GONE);
        blackKeyPressed.setVisibility(View.VISIBLE);
    }

    private void showReleasedKey(ImageView blackKey, ImageView blackKeyPressed) {


        blackKey.setVisibility(View.VISIBLE);
        blackKeyPressed.setVisibility(View.GONE);
    }

    /**
     * Builds the first pool for this activity. onPreExecute and onPostExecute run on the UI
     * thread, and doInBackground runs on a worker thread.
     */
    class InitialSoundLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(MainActivity2.this, getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // At most 10 streams play at once. This releases and replaces whatever pool AppConfig
            // held, and sample ids belong to one pool, so soundIdMap must be refilled from this
            // pool before any play call.
            if (AppConfig.soundPool != null) AppConfig.soundPool.release();
            AppConfig.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            Log.e(logTag, "===>");
            // If the code is outside 1 to 6, soundIds keeps the 25 zeros allocated in onCreate,
            // and the load loop below is given resource id 0.
            switch (selectedInstrument) {
                case 1:
                    soundIds = AppConfig.pianoSounds;
                    break;

                case 2:
                    soundIds = AppConfig.fluteSounds;
                    break;

                case 3:
                    soundIds = AppConfig.xylophoneSounds;
                    break;

                case 4:
                    soundIds = AppConfig.drumSounds;
                    break;

                case 5:
                    soundIds = AppConfig.trumpetSounds;
                    break;

                case 6:
                    soundIds = AppConfig.tileSounds;
                    break;

            }
            // Key slot i takes array entry i - 1. For example, slot 1 loads soundIds[0] and slot
            // 18 loads soundIds[17], so each instrument array needs at least 18 entries.
            for (int i = 1; i <= 18; i++) {
                AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, soundIds[i - 1], 1));
            }
            // SoundPool calls this once for each sample that finishes decoding, and the status is
            // not checked. musicOn therefore becomes true after the first sample is ready, and
            // later samples may still be loading.
            AppConfig.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    AppConfig.musicOn = true;
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // load only queues decoding, so doInBackground returns before the samples are ready.
            // The progress display is dismissed a fixed 4000 ms later, whatever the loading state
            // is then. new Handler() binds to this UI thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 4000);
        }
    }

    /**
     * Same flow as InitialSoundLoadTask. It does not release a previous pool, because onClick
     * releases it before starting this task, and each case reads its AppConfig array directly.
     */
    class ReloadSoundsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(MainActivity2.this, getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            AppConfig.soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            Log.e(logTag, "===>");
            // Uses the same code-to-array mapping as InitialSoundLoadTask, so codes 5 and 6 load
            // trumpetSounds and tileSounds. A code outside 1 to 6 loads nothing, and musicOn then
            // stays false.
            switch (selectedInstrument) {
                case 1:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 4 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.pianoSounds[i - 1], 1));
                    }
                    break;

                case 2:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 1 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.fluteSounds[i - 1], 1));
                    }
                    break;

                case 3:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 2 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.xylophoneSounds[i - 1], 1));
                    }
                    break;

                case 4:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 3 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.drumSounds[i - 1], 1));
                    }
                    break;

                case 5:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 3 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.trumpetSounds[i - 1], 1));
                    }
                    break;

                case 6:
                    for (int i = 1; i <= 18; i++) {
                        Log.e(logTag + "--->", "in case 3 i-->" + i);
                        AppConfig.soundIdMap.put(i, AppConfig.soundPool.load(MainActivity2.this, AppConfig.tileSounds[i - 1], 1));
                    }
                    break;

            }
            // As in the first load, musicOn turns true as soon as any one sample finishes, not
            // after all 18 are loaded.
            AppConfig.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Log.e(logTag + "--->", "setOnLoadCompleteListener");
                    AppConfig.musicOn = true;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Like the first load, this dismisses the progress a fixed 4000 ms after the
            // background step ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 4000);
        }
    }

    /**
     * Changes the existing layout params in place without calling setLayoutParams. The change
     * takes effect because it runs in onCreate, before the first layout pass. FIT_XY stretches the
     * image to fill the new width.
     */
    private void setKeyWidth(ImageView whiteKey, int width) {
        whiteKey.getLayoutParams().width = width;
        whiteKey.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void setKeyMargin(ImageView blackKey, int margin) {
        // Replaces the view's params with new RelativeLayout params of a fixed _30sdp by _96sdp
        // size that carry only this left margin. Any rules the XML layout gave these views are
        // lost, and the parent must be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen._30sdp), (int) getResources().getDimension(R.dimen._96sdp));
        params.setMargins(margin, 0, 0, 0);
        blackKey.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first, and then every active stream on the shared pool is
        // paused. The pool itself is kept, not released.
        AppConfig.soundPool.autoPause();
    }
}
