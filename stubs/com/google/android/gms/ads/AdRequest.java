// Stand-in for the AdMob ad request (not the real SDK): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Adds a test device id: the stand-in serves no ads to any device. */
        public Builder b(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
