// Stand-in for the AdMob interstitial SDK class (not the real SDK): only the members this app
// calls. It never has an ad loaded, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** No ad ever loads for the unit here. */
    public void setAdUnitId(String adUnitId) {
    }

    /** With no ad, the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** The stand-in has no ad server, so nothing ever loads. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** There is no loaded ad to show. */
    public void show() {
    }
}
