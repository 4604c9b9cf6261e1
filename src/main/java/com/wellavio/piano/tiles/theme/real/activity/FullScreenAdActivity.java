/*
 * Shows one cached ad image over the whole screen and opens that ad's link when the image is
 * tapped. onCreate turns off the title bar and turns on fullscreen before it calls setContentView.
 * It then takes the ad from the shared AppConfig.fullScreenAds at AppConfig.adIndex, which must
 * already be a valid index, and decodes that ad's Base64 image data into a bitmap.
 */
package com.wellavio.piano.tiles.theme.real.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.model.AdItem;

/**
 * Shows the cached full image of the ad at AppConfig.adIndex over the whole screen; a tap
 * opens the ad's link, back returns to the menu beneath.
 */
public class FullScreenAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_ad);
        final AdItem ad = AppConfig.fullScreenAds.get(AppConfig.adIndex);
        byte[] image = Base64.decode(ad.getFullImageData(), Base64.DEFAULT);
        ImageView adImage = findViewById(R.id.iv_full_ad);
        adImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view intent starts from this activity's own task, so it needs no new-task
                // flag.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAppUrl())));
            }
        });
    }
}
