// Stand-in for the AdMob interstitial SDK class (not the real SDK): only the members this app
// calls, in the form it calls them. It never has an ad loaded, so a() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id: no ad ever loads for it here. */
    public void a(String adUnitId) {
    }

    /** Sets the listener: with no ad, it is never called. */
    public void a(AdListener adListener) {
    }

    /** Loads an ad: the stand-in has no ad server, so nothing ever loads. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }
}
