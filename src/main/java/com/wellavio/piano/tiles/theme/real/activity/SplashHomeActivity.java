/*
 * Shows a full-screen splash page that loads an ad catalogue from a server and copies it into the
 * shared static lists of AppConfig. It then shows the promoted apps in a three-column grid and
 * caches each full-screen ad image as Base64 in preferences. Online, FetchAdTask downloads the
 * response, LoadAdTask parses and saves it, and LoadAdTask starts CacheImagesTask. Offline, the
 * response saved under splash_ad_data is parsed again and CacheImagesTask runs from that.
 * CacheImagesTask reads allAds, so it must start only after one of these paths has filled that
 * list.
 */
package com.wellavio.piano.tiles.theme.real.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.adapter.SplashAdAdapter;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.BaseDialogActivity;
import com.wellavio.piano.tiles.theme.real.common.MoreAppLauncher;
import com.wellavio.piano.tiles.theme.real.common.NetworkUtil;
import com.wellavio.piano.tiles.theme.real.common.PrefsUtils;
import com.wellavio.piano.tiles.theme.real.common.ScreenUtils;
import com.wellavio.piano.tiles.theme.real.model.AdItem;
import com.wellavio.piano.tiles.theme.real.model.AppCategory;
import com.wellavio.piano.tiles.theme.real.model.MoreAppItem;
import com.wellavio.piano.tiles.theme.real.network.HttpUtil;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The showProgress and dismissProgress calls used by every task here are inherited, since neither
 * is defined in this class; they show and hide the loading dialog.
 */
public class SplashHomeActivity extends BaseDialogActivity {

    /**
     * Holds this instance, set in onCreate, so the anonymous listeners and inner tasks can pass it
     * where a Context or Activity is needed.
     */
    Activity activity;
    /**
     * Ads parsed from a fresh server response, minus this app's own package; it feeds the grid
     * adapter and stays empty on the offline path.
     */
    private ArrayList <AdItem> adList = new ArrayList <> ();
    private FirebaseAnalytics analytics;
    private Button startButton;
    /**
     * Holds the same ads as adList when online and is the only list filled offline;
     * CacheImagesTask walks it by index to download full images.
     */
    private ArrayList <AdItem> allAds = new ArrayList <> ();
    private Handler handler;
    private Runnable runnable;
    private RecyclerView adsRecyclerView;
    ImageView halfLogo;
    /**
     * Which of these three containers is visible decides whether the grid, the retry message or
     * neither is on screen.
     */
    private LinearLayout adViewLayout;
    private LinearLayout adDataLayout;
    private LinearLayout noConnectionLayout;
    TextView retryText;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings must be applied before setContentView below, because a window
        // feature can't be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialises the StartApp ad SDK before the layout is inflated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.activity_splash_home);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display size in pixels is kept at startup.
        AppConfig.screenWidth = size.x;
        AppConfig.screenHeight = size.y;

        adViewLayout = findViewById(R.id.ll_adview);
        adDataLayout = findViewById(R.id.ll_ad_data);
        noConnectionLayout = findViewById(R.id.ll_no_connection);
        retryText = findViewById(R.id.tv_retry_start);
        adsRecyclerView = findViewById(R.id.rv_load_ads);
        startButton = findViewById(R.id.start);
        halfLogo = findViewById(R.id.iv_half_logo);
        // Three columns, so the grid lays ads out in rows of three: seven ads take three rows, the
        // last holding one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 3);
        adsRecyclerView.setLayoutManager(gridLayoutManager);

        Log.e("TAG", "SPLASH_AD_DATA :" + PrefsUtils.getString(activity, "splash_ad_data"));
        // Online, a loading dialog is shown and the fetch chain later dismisses it. Offline, the
        // retry message appears and any saved response is parsed so full images can still be
        // cached.
        if (NetworkUtil.isOnline(activity)) {
            this.showProgress(activity, getString(R.string.loading));
            new FetchAdTask().execute();
        } else {
            Log.e("TAG", "else :");
            showNoConnection();
            if (!PrefsUtils.getString(activity, "splash_ad_data").equals("")) {
                loadAdsFromPrefs();
            }
        }

        // Retry checks connectivity again and, on success, runs the same fetch chain as onCreate;
        // otherwise it re-shows the no-connection state without reloading the saved response.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline(activity)) {
                    showProgress(activity, getString(R.string.loading));
                    new FetchAdTask().execute();
                } else {
                    showNoConnection();
                }
            }
        });

        // Picks the next full-screen ad in rotation, opens the menu, and opens the ad on top of it
        // when any ad image has been cached.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ad_index = 0;
                Log.e("after full_ad.size()", "" + AppConfig.fullScreenAds.size());
                int savedIndex = 0;
                // If the stored index can't be read, savedIndex stays 0 and the rotation restarts
                // at the first ad.
                try {
                    savedIndex = PrefsUtils.getInt(getApplicationContext(), "ad_index");
                } catch (Exception e) {}

                // Wrap around to the first ad once every ad has been shown
                if (savedIndex >= AppConfig.fullScreenAds.size()) {
                    // With no cached ads the size is 0, so every saved value takes this branch and
                    // the index stays 0.
                    PrefsUtils.putInt(getApplicationContext(), "ad_index", 0);
                } else {
                    ad_index = savedIndex;
                }
                Log.e("index", "index" + ad_index);
                AppConfig.adIndex = ad_index;
                // Stores the following index so the next tap shows the next ad. With three cached
                // ads, taps show 0, 1, 2; then saved 3 is out of range, so ad 0 is shown again and
                // 1 is stored.
                PrefsUtils.putInt(getApplicationContext(), "ad_index", ad_index + 1);
                // The menu is started before the ad, so the ad sits on top and closing it reveals
                // the menu.
                Intent intent = new Intent(activity, Splash_MenuActivity.class);
                startActivity(intent);
                // Only ads whose image CacheImagesTask has cached are in fullScreenAds; with none,
                // the menu opens without an ad.
                if (AppConfig.fullScreenAds.size() > 0) {
                    Log.e("full_ad_size", "> 0");
                    Intent i = new Intent(activity, FullScreenAdActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Rebuilds allAds and adItems from the last saved server response so full-screen ad
     * images can be cached while offline. adList stays empty, so no grid adapter is set on this
     * path.
     */
    private void loadAdsFromPrefs() {
        String adsData = PrefsUtils.getString(activity, "splash_ad_data");
        // Both lists are cleared first so a repeated call does not duplicate entries.
        this.allAds.clear();
        AppConfig.adItems.clear();

        JSONObject objj;
        JSONArray arr_data;
        try {
            objj = new JSONObject(adsData.toString());
            arr_data = objj.getJSONArray("data");
            for (int i = 0; i < arr_data.length(); i++) {
                JSONObject obj_data = arr_data.getJSONObject(i);
                // Entries for this app's own package are skipped, so it never promotes itself.
                if (!getApplicationContext().getPackageName().equals(obj_data.getString("package_name"))) {
                    AdItem adsModel = new AdItem();
                    adsModel.setAppLink(obj_data.getString("app_link"));
                    adsModel.setThumbImage(obj_data.getString("thumb_image"));
                    adsModel.setFullThumbImage(obj_data.getString("full_thumb_image"));
                    adsModel.setPackageName(obj_data.getString("package_name"));
                    adsModel.setName(obj_data.getString("name"));
                    this.allAds.add(adsModel);
                    AppConfig.adItems.add(adsModel);
                }
            }

            // Started only after the loop has filled allAds, which the task reads.
            new CacheImagesTask().execute("");

        } catch(JSONException e) {
            // A malformed saved response stops parsing at the bad entry; the lists keep what was
            // added so far, and no caching is started.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // A new exit dialog is built on each back press; the default back handling is not
            // called, so back alone never closes this screen.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_exit);
            // The dialog is 50 pixels narrower than the width ScreenUtils reports, for example
            // 1030 on a 1080-pixel-wide screen.
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidth() - 50, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            // The back key cancels the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            /** CLICK ON NO BUTTON */
            Button btnNo = dialog.findViewById(R.id.btnNo);
            /** CLICK ON YES BUTTON */
            Button btnYes = dialog.findViewById(R.id.btnYes);
            /** CLICK ON RATE BUTTON */
            Button btnRate = dialog.findViewById(R.id.btnRating);

            btnRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    try {
                        // Tries the store app's market scheme first; if no activity handles it,
                        // the store's web page for this package opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Sends the user to the launcher in a new, cleared task, then ends the
                    // process.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startMain);
                    System.exit(0);
                    finish();
                }
            });

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes acts only while adsEnabled is set; otherwise the tap does nothing and
                    // the dialog stays open.
                    if (AppConfig.adsEnabled) {
                        dialog.cancel();
                        MoreAppLauncher.openMoreApp(SplashHomeActivity.this);

                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog is swallowed, leaving the back press with no
            // visible effect.
            e.getMessage();
        }
    }

    /**
     * Shows the logo and the retry message and hides the ad grid; clearing adsEnabled also makes
     * the exit dialog's Yes button inert.
     */
    private void showNoConnection() {
        AppConfig.adsEnabled = false;
        halfLogo.setVisibility(View.VISIBLE);
        adViewLayout.setVisibility(View.VISIBLE);
        adDataLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the server answers with a status other than "1": every ad view is hidden, and
     * INVISIBLE keeps the outer container's space in the layout while the others are removed from
     * it.
     */
    private void hideAdViews() {
        AppConfig.adsEnabled = false;
        halfLogo.setVisibility(View.GONE);
        adViewLayout.setVisibility(View.INVISIBLE);
        adDataLayout.setVisibility(View.GONE);
        noConnectionLayout.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The handler and its runnable are dropped so that no queued callback runs after the
            // activity is gone; with no handler, nothing is done.
            if (handler != null) {
                handler.removeCallbacks(runnable);

                runnable = null;
                handler = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the raw ad response off the UI thread and passes it to LoadAdTask for parsing.
     */
    private class FetchAdTask extends AsyncTask < Void, Void, Void > {

        /**
         * Stays null if the request throws, which onPostExecute treats the same as having no
         * connection.
         */
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void...params) {
            try {
                // Built from the configured server base and a fixed path ending in this app's
                // package name; spaces are then encoded as %20 so URL accepts it.
                String url = AppConfig.adServerUrl + "/artwork_apps/api/AdvertiseNewApplications/17/" + getPackageName();
                url = url.replaceAll(" ", "%20");
                response = HttpUtil.readUrl(new URL(url));

            } catch (Exception e) {
                e.printStackTrace();
                dismissProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("GetAdData", "onPostExecute");
            // A null or empty body counts as a failure: the dialog is dismissed and the retry
            // message is shown.
            if (response != null && !response.equals("")) {
                try {
                    // Set before parsing; LoadAdTask sets it again when ads arrive, and the view
                    // helpers clear it on failure.
                    AppConfig.adsEnabled = true;
                    new LoadAdTask(response).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
            } else {
                Log.e("TAG", "else==>");
                dismissProgress();
                showNoConnection();
            }
        }

    }

    /**
     * Parses a response into the ad lists and AppConfig's app-center, home and more-apps lists,
     * then shows the grid and starts image caching.
     */
    private class LoadAdTask extends AsyncTask < Void, Void, Void > {
        String json;
        public LoadAdTask(String json) {
            this.json = json;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("LoadAdData", "onPreExecute");
            // Cleared on the UI thread before doInBackground refills them, so a retry does not
            // append to an earlier result.
            adList.clear();
            allAds.clear();
        }

        @Override
        protected Void doInBackground(Void...params) {
            JSONArray arr_data;
            JSONArray arr_ad_center;
            JSONArray arr_home = null;
            JSONArray arr_more_apps = null;
            JSONObject arr_nativ_add;

            try {
                JSONObject obj = new JSONObject(json);
                // Only a status of "1" replaces the shared lists and saves the response; any other
                // status leaves the previous AppConfig lists as they were.
                if (obj.getString("status").equals("1")) {
                    AppConfig.adItems.clear();
                    AppConfig.homeItems.clear();
                    AppConfig.appCenterItems.clear();
                    // The raw response is saved before its arrays are read, so it stays stored for
                    // offline use even if a later field is missing.
                    PrefsUtils.putString(activity, "splash_ad_data", json.toString());

                    // getJSONArray and getString throw on a missing key, so one absent field stops
                    // all parsing after it and jumps to the catch below.
                    arr_data = obj.getJSONArray("data");
                    for (int i = 0; i < arr_data.length(); i++) {
                        JSONObject obj_data = arr_data.getJSONObject(i);
                        if (!getApplicationContext().getPackageName().equals(obj_data.getString("package_name"))) {
                            AdItem adsModel = new AdItem();
                            adsModel.setAppLink(obj_data.getString("app_link"));
                            adsModel.setThumbImage(obj_data.getString("thumb_image"));
                            adsModel.setFullThumbImage(obj_data.getString("full_thumb_image"));
                            adsModel.setPackageName(obj_data.getString("package_name"));
                            adsModel.setName(obj_data.getString("name"));
                            adList.add(adsModel);
                            allAds.add(adsModel);
                            AppConfig.adItems.add(adsModel);
                        }
                    }

                    // Each app-center category carries its own list of sub-apps, read with the
                    // same fields as the home categories that follow.
                    arr_ad_center = obj.getJSONArray("app_center");
                    for (int k = 0; k < arr_ad_center.length(); k++) {
                        JSONObject obj_pending = arr_ad_center.getJSONObject(k);
                        AppCategory category = new AppCategory();
                        category.setId(obj_pending.getString("id"));
                        category.setName(obj_pending.getString("name"));
                        category.setIsActive(obj_pending.getString("is_active"));
                        ArrayList < MoreAppItem > moreAppItems = new ArrayList < > ();
                        JSONArray sub_category = obj_pending.getJSONArray("sub_category");
                        for (int l = 0; l < sub_category.length(); l++) {
                            JSONObject obj_sub_cate = sub_category.getJSONObject(l);
                            MoreAppItem moreAppItem = new MoreAppItem();
                            moreAppItem.setId(obj_sub_cate.getString("id"));
                            moreAppItem.setAppId(obj_sub_cate.getString("app_id"));
                            moreAppItem.setPosition(obj_sub_cate.getString("position"));
                            moreAppItem.setName(obj_sub_cate.getString("name"));
                            moreAppItem.setIcon(obj_sub_cate.getString("icon"));
                            moreAppItem.setStar(obj_sub_cate.getString("star"));
                            moreAppItem.setInstalledRange(obj_sub_cate.getString("installed_range"));
                            moreAppItem.setAppLink(obj_sub_cate.getString("app_link"));
                            moreAppItem.setBannerImage(obj_sub_cate.getString("banner_image"));
                            moreAppItems.add(moreAppItem);
                        }
                        category.setSubCategories(moreAppItems);
                        AppConfig.appCenterItems.add(category);
                    }

                    arr_home = obj.getJSONArray("home");
                    for (int k = 0; k < arr_home.length(); k++) {
                        JSONObject obj_home = arr_home.getJSONObject(k);
                        AppCategory category = new AppCategory();
                        category.setId(obj_home.getString("id"));
                        category.setName(obj_home.getString("name"));
                        category.setIsActive(obj_home.getString("is_active"));
                        ArrayList < MoreAppItem > moreAppItems = new ArrayList < > ();
                        JSONArray sub_category = obj_home.getJSONArray("sub_category");
                        for (int l = 0; l < sub_category.length(); l++) {
                            JSONObject obj_sub_cate = sub_category.getJSONObject(l);
                            MoreAppItem moreAppItem = new MoreAppItem();
                            moreAppItem.setId(obj_sub_cate.getString("id"));
                            moreAppItem.setAppId(obj_sub_cate.getString("app_id"));
                            moreAppItem.setPosition(obj_sub_cate.getString("position"));
                            moreAppItem.setName(obj_sub_cate.getString("name"));
                            moreAppItem.setIcon(obj_sub_cate.getString("icon"));
                            moreAppItem.setStar(obj_sub_cate.getString("star"));
                            moreAppItem.setInstalledRange(obj_sub_cate.getString("installed_range"));
                            moreAppItem.setAppLink(obj_sub_cate.getString("app_link"));
                            moreAppItem.setBannerImage(obj_sub_cate.getString("banner_image"));
                            moreAppItems.add(moreAppItem);
                        }
                        category.setSubCategories(moreAppItems);
                        AppConfig.homeItems.add(category);
                    }

                    // Only the first more_apps entry is read, and its items replace
                    // AppConfig.moreApps; these items use a banner field rather than banner_image.
                    arr_more_apps = obj.getJSONArray("more_apps");
                    // With an empty more_apps array, the previous moreApps list is kept.
                    if (arr_more_apps.length() > 0) {
                        JSONObject obj_pending = arr_more_apps.getJSONObject(0);
                        ArrayList < MoreAppItem > moreAppItems = new ArrayList < > ();
                        JSONArray sub_category = obj_pending.getJSONArray("sub_category");
                        for (int l = 0; l < sub_category.length(); l++) {
                            JSONObject obj_sub_cate = sub_category.getJSONObject(l);
                            MoreAppItem moreAppItem = new MoreAppItem();
                            moreAppItem.setId(obj_sub_cate.getString("id"));
                            moreAppItem.setAppId(obj_sub_cate.getString("app_id"));
                            moreAppItem.setPosition(obj_sub_cate.getString("position"));
                            moreAppItem.setName(obj_sub_cate.getString("name"));
                            moreAppItem.setIcon(obj_sub_cate.getString("icon"));
                            moreAppItem.setStar(obj_sub_cate.getString("star"));
                            moreAppItem.setInstalledRange(obj_sub_cate.getString("installed_range"));
                            moreAppItem.setAppLink(obj_sub_cate.getString("app_link"));
                            moreAppItem.setBanner(obj_sub_cate.getString("banner"));
                            moreAppItems.add(moreAppItem);
                        }
                        AppConfig.moreApps.clear();
                        AppConfig.moreApps.addAll(moreAppItems);
                    }
                    // native_add supplies one image and one store link, kept in AppConfig.
                    arr_nativ_add = obj.getJSONObject("native_add");
                    Log.e("TAG", "arr_nativ_add-----" + arr_nativ_add.toString());
                    AppConfig.adImageUrl = arr_nativ_add.getString("image");
                    AppConfig.adClickUrl = arr_nativ_add.getString("playstore_link");
                    Log.e("TAG", "Image " + AppConfig.adImageUrl + " ---0--- " + AppConfig.adClickUrl);
                } else {
                    Log.e("TAG", "else ==> status 0");
                    dismissProgress();
                    // Views may be touched only on the UI thread, not from doInBackground.
                    runOnUiThread(() -> hideAdViews());
                }
            } catch (Exception e) {
                // Parsing stops here, but onPostExecute still runs and shows whatever ads were
                // added before the failure.
                dismissProgress();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("LoadAdData", "onPostExecute");
            JSONObject obj;
            try {
                // The response is parsed again to read its status, since doInBackground keeps no
                // flag; for any other status nothing happens here, because doInBackground has
                // already hidden the views.
                obj = new JSONObject(json);
                if (obj.getString("status").equals("1")) {
                    // With status "1" but no ads other than this app's own, the no-connection view
                    // is shown instead of an empty grid.
                    if (adList.size() > 0) {
                        AppConfig.adsEnabled = true;
                        Log.e("TAG", "ADD_FLAG :" + AppConfig.adsEnabled);
                        SplashAdAdapter splashAdAdapter = new SplashAdAdapter(activity, adList);
                        adsRecyclerView.setAdapter(splashAdAdapter);
                        halfLogo.setVisibility(View.VISIBLE);
                        adViewLayout.setVisibility(View.VISIBLE);
                        adDataLayout.setVisibility(View.VISIBLE);
                        noConnectionLayout.setVisibility(View.GONE);

                        // The loading dialog is left up; CacheImagesTask dismisses it when caching
                        // ends.
                        new CacheImagesTask().execute("");
                    } else {
                        dismissProgress();
                        showNoConnection();
                    }
                }
            } catch (Exception e) {
                dismissProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads each ad's full image, stores it Base64-encoded on the ad item, saves the list to
     * prefs and fills fullScreenAds for the start button.
     */
    private class CacheImagesTask extends AsyncTask < String, Void, Void > {

        /**
         * bitmaps and indexes run in step: bitmaps.get(i) is the image of
         * allAds.get(indexes.get(i)); if only ads 0 and 2 have a full image URL, indexes is [0,
         * 2].
         */
        ArrayList < Bitmap > bitmaps = new ArrayList < > ();
        ArrayList < Integer > indexes = new ArrayList < > ();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown again on the offline path, where no dialog was open yet.
            showProgress(activity, getString(R.string.loading));
            // fullScreenAds is emptied before the downloads, so until this task ends the start
            // button sees fewer or no cached ads.
            AppConfig.fullScreenAds.clear();

        }

        @Override
        protected Void doInBackground(String...params) {

            try {
                for (int i = 0; i < allAds.size(); i++) {
                    if (allAds.get(i).getFullThumbImage() != null && !allAds.get(i).getFullThumbImage().equalsIgnoreCase("")) {
                        // Glide's get() blocks until the bitmap, requested at 300 by 300, is
                        // ready, which is why this runs in doInBackground.
                        Bitmap bitmap_photo = Glide.with(activity).load(allAds.get(i).getFullThumbImage()).asBitmap().into(300, 300).get();
                        bitmaps.add(bitmap_photo);
                        indexes.add(i);
                    }

                }
                // Store each downloaded full image as Base64 so the ads work offline
                for (int i = 0; i < indexes.size(); i++) {
                    Log.e("TAG", "offline_list :" + allAds.get(indexes.get(i)));
                    AdItem f_item = allAds.get(indexes.get(i));

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 keeps full JPEG quality, so the stored Base64 strings are as
                    // large as the encoder makes them.
                    bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Base64.DEFAULT wraps the output with line breaks.
                    String str_favimage = Base64.encodeToString(b, Base64.DEFAULT);
                    f_item.setFullImageData(str_favimage);
                    AppConfig.fullScreenAds.add(f_item);
                }

                // The list is written to full_ad_img only after every image has been encoded; an
                // exception on any image skips the write and leaves fullScreenAds partly filled.
                String recent_data = new com.google.gson.Gson().toJson(AppConfig.fullScreenAds);
                // Gson serialises every cached item along with its Base64 image data into a single
                // preferences string.
                PrefsUtils.putString(getApplicationContext(), "full_ad_img", recent_data);
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismisses the dialog whether or not caching succeeded.
            dismissProgress();
        }
    }
}
