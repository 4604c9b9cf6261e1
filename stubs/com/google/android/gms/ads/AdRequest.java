// Stand-in for the AdMob ad request (not the real SDK): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** The stand-in serves no ads to any device, test devices included. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
