/*
 * Sets up app-wide services when the process starts: it stores itself in a static field for
 * getInstance, prepares and starts loading one interstitial ad, logs a Base64 SHA digest of each
 * signing certificate, then starts OneSignal with a handler that opens a tapped notification's
 * launch URL. Screens call showInterstitial or isAdLoaded on the shared instance. Both read the
 * interstitialAd field that initAds fills, so they return false until the ad exists and has
 * loaded.
 */
package com.wellavio.piano.tiles.theme.real;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainApplication extends Application {
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    /**
     * Set first in onCreate so that getInstance returns this object; before onCreate runs it is
     * null.
     */
    private static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;

            // Runs before the signature lookup, so ads still start loading even if that lookup
            // throws.
            initAds();

            PackageInfo info;

            // GET_SIGNATURES fills info.signatures, which the loop hashes one certificate at a
            // time.
            info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A fresh digest per certificate keeps each hash separate; each result goes to the
                // debug log in Base64.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

            // Reached only if the package lookup and the digest both succeed; either exception
            // jumps to the catch below and OneSignal is not started.
            OneSignal.startInit(MainApplication.this)
                    .setNotificationOpenedHandler(new LaunchUrlHandler())
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();

        }catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public class LaunchUrlHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            String launchUrl = result.notification.payload.launchURL;

            Log.e("launchURL","0------->"+launchUrl);
            // A notification without a launch URL is ignored.
            if (launchUrl != null) {
                Log.d("", "Launch URL: " + launchUrl);
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(launchUrl));
                    // NEW_TASK is required because startActivity here runs on the application
                    // context, not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app handles this URL: the tap is dropped instead of crashing the app.
                    Log.e("launchURL", "no app for " + launchUrl, e);
                }
            }
        }
    }

    public void initAds(){
        try {
            interstitialAd = new InterstitialAd(MainApplication.this);
            // The ad unit id comes from the string resource inter_ad_unit_id.
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));
            adRequest =
                    new AdRequest.Builder()
                            .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                            .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                            .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                            .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                            .addTestDevice("079C7040A520BDE15B1D2D3F5E0FAF82")
                            .addTestDevice("1E060566E60A741EBBE6A1D8956FA082")
                            .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                            .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                            .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                            .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                            .addTestDevice("663766D025507419DFE37130505DEFA4")
                            .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                            .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                            .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                            .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                            .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                            .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                            .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")

                            .build();
            // Loading starts here at startup; any exception during setup is caught and ignored, so
            // interstitialAd may stay null or unloaded.
            interstitialAd.loadAd(adRequest);

        }catch (Exception e){

        }

    }

    public boolean showInterstitial(){

        try {

            // Shows the ad only once loading has finished; a null interstitialAd throws inside the
            // try and falls through to return false.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            } else {
                return false;

            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Reports true only when the interstitial has finished loading; a null field ends in the catch
     * and yields false.
     */
    public boolean isAdLoaded(){
        try {
            if(interstitialAd.isLoaded() && interstitialAd != null)
                return true;
            else
                return false;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Returns the object stored in onCreate, or null if called before the application has been
     * created.
     */
    public static MainApplication  getInstance(){
        return instance;
    }
}
