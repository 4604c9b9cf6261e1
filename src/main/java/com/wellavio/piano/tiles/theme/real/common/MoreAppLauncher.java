/*
 * Opens entries of AppConfig.moreApps one per call in round-robin order. The next index is stored
 * in preferences and wraps to 0 after the last entry.
 */
package com.wellavio.piano.tiles.theme.real.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MoreAppLauncher {

    private static String[] cachedUrls = new String[0];

    // Opens the next app of the list; the index to use next is kept in preferences.
    public static void openMoreApp(Context context) {
        // A missing key reads as 0, so the first call opens entry 0. The stored index must be
        // below moreApps.size(), or get throws IndexOutOfBoundsException.
        int flag = PrefsUtils.getInt(context, "more_app_count");
        Log.e("TAG", "flag1 => " + flag);
        if (flag == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppConfig.moreApps.get(flag).url));
            context.startActivity(intent);
            // Example with three apps: stored 0 opens entry 0 and stores 1, and stored 2 opens
            // entry 2 and stores 0. The else branch computes the same wrap in two steps.
            PrefsUtils.putInt(context, "more_app_count", (flag + 1) == AppConfig.moreApps.size() ? 0 : (flag + 1));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AppConfig.moreApps.get(flag).url));
            context.startActivity(intent);
            flag = flag + 1;
            flag = flag == AppConfig.moreApps.size() ? 0 : flag;
            PrefsUtils.putInt(context, "more_app_count", flag);
        }
    }

}
