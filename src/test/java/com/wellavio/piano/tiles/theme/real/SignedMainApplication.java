package com.wellavio.piano.tiles.theme.real;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The host's part: a real install is always signed, Robolectric's package is not. Gives the
 * package a signature before MainApplication.onCreate logs its key hash.
 */
public class SignedMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        super.onCreate();
    }
}
