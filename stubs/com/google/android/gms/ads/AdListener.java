// Stand-in for the AdMob ad listener (not the real SDK): the callbacks this app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was loaded. */
    public void a() {
    }
}
