/*
 * Runs a full-screen menu with four buttons and a tappable ad image, taking its ad settings and
 * item lists from the shared statics in AppConfig. The start button and the back key both first
 * ask the application to show an interstitial. If one shows, they hand the next step (opening
 * MainActivity2 or finishing) to an ad listener. That listener reads the resumed flag, which is
 * set in onResume and cleared in onStop and onDestroy, so the deferred step runs only while this
 * screen is in front. The other buttons open the store listing, cycle through other apps, or go to
 * HomePageActivity.
 */
package com.wellavio.piano.tiles.theme.real.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellavio.piano.tiles.theme.real.MainApplication;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.MoreAppLauncher;

public class Splash_MenuActivity extends Activity {

    /**
     * Holds this activity for the anonymous listeners below, where a bare this would mean the
     * listener.
     */
    Splash_MenuActivity activity;
    ImageView adImage;
    private FirebaseAnalytics analytics;
    /**
     * True from onResume until onStop or onDestroy. If an ad closes while it is false, the
     * deferred navigation or finish is dropped and the listener stays installed.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Each return to the foreground asks the application to load ads again until it reports
        // one loaded.
        if (!MainApplication.getInstance().isAdLoaded()) {
            MainApplication.getInstance().initAds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu_activity);
        analytics = FirebaseAnalytics.getInstance(this);
        activity = this;
        LinearLayout ll_start, ll_rate, ll_free, ll_more;
        ll_start = findViewById(R.id.splash_start);
        ll_rate = findViewById(R.id.splash_rate);
        ll_free = findViewById(R.id.splash_free);
        ll_more = findViewById(R.id.splash_more);
        adImage = findViewById(R.id.iv_ntvads);
        // The image is requested even when ads are disabled; in that case the view is only hidden
        // below.
        Glide.with(activity).load(AppConfig.adImageUrl).into(adImage);
        // adsEnabled is read once here to set both buttons' enabled state and the image's
        // visibility.
        if (!AppConfig.adsEnabled) {
            ll_free.setEnabled(false);
            ll_more.setEnabled(false);
            adImage.setVisibility(View.GONE);
        } else {
            ll_free.setEnabled(true);
            ll_more.setEnabled(true);
            adImage.setVisibility(View.VISIBLE);
        }
        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // When showInterstitial returns false the next screen opens at once. Otherwise
                    // opening waits for onAdClosed, and happens only while resumed.
                    if (!MainApplication.getInstance().showInterstitial()) {

                        Intent i = new Intent(activity, MainActivity2.class);
                        startActivity(i);
                    } else {
                        // The listener replaces any one set before on the shared interstitial.
                        MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (resumed) {
                                    // Clearing the listener must come before nulling
                                    // interstitialAd, since the next line drops the only reference
                                    // the call goes through. The application's ad fields are reset
                                    // and initAds is called before the next screen opens.
                                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                                    MainApplication.getInstance().interstitialAd = null;
                                    MainApplication.getInstance().adRequest = null;
                                    MainApplication.getInstance().initAds();
                                    Intent i = new Intent(activity, MainActivity2.class);
                                    startActivity(i);
                                }
                            }

                            // Both remaining overrides only call the base class and add no
                            // behaviour.
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }
                }

        });
        ll_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: scheme needs an app that handles it; when none does,
                    // ActivityNotFoundException sends the user to the https listing instead. That
                    // second start is not guarded.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }

            }
        });
        ll_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adsEnabled is checked again at click time, on top of the button's enabled state.
                if (AppConfig.adsEnabled) {
                    MoreAppLauncher.openMoreApp(activity);
                }
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Splash Menu","splash_more called");
                // With both lists empty the click only logs and nothing opens. Otherwise
                // HomePageActivity starts with FLAG_ACTIVITY_CLEAR_TOP, which removes activities
                // above an existing instance in the task, and this menu finishes.
                if (AppConfig.homeItems.size() > 0 || AppConfig.appCenterItems.size() > 0) {
                    Log.e("Splash Menu","in if condition splash_more called");
                    Intent i = new Intent(activity, HomePageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    activity.finish();
                }
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.adClickUrl));
                // FLAG_ACTIVITY_NEW_TASK starts the viewer for adClickUrl in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No base call, as it would finish at once. With no interstitial the screen finishes now.
        // Otherwise finish waits for onAdClosed, and runs only while resumed.
        if (!MainApplication.getInstance().showInterstitial()) {
            finish();
        } else {
            // Same reset sequence as the start button, but it ends by finishing this screen.
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (resumed) {
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().initAds();
                        finish();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag here as well as in onDestroy stops deferred ad callbacks once the
        // screen leaves the foreground.
        resumed = false;
    }
}
