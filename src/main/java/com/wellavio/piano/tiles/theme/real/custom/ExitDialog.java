/*
 * Builds a modal exit prompt that also carries an ad grid. onCreate inflates the layout, binds the
 * views, wires the clicks and then fills the grid, in that order, because setListeners and
 * setupAds use the fields that bindViews assigns. setupAds sizes the card from the AppConfig
 * screen dimensions and gives a reversed copy of AppConfig.adItems to the inner AdAdapter. Each
 * AdAdapter holder loads its icon with Glide and opens the item's app URL when tapped. onClick
 * sends the exit button to Splash_MenuActivity and finishes the host, and every click ends by
 * dismissing the dialog.
 */
package com.wellavio.piano.tiles.theme.real.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.activity.Splash_MenuActivity;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.common.MoreAppLauncher;
import com.wellavio.piano.tiles.theme.real.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Exit confirmation that also shows a three-column grid of ad items from AppConfig.adItems.
 * Confirming leaves the host activity for Splash_MenuActivity.
 */
public class ExitDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * The host activity, used to start Splash_MenuActivity, to finish the host on exit, and as the
     * adapter's context.
     */
    public Activity activity;
    public Button exitButton;
    public Button cancelButton;
    private ImageView moreAppsImage;
    private RecyclerView adRecycler;
    private CardView cardView;


    public ExitDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests made
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // The view fields are null until this runs, so setListeners and setupAds must follow it.
        bindViews();
        setListeners();
        setupAds();
    }

    private void bindViews() {
        adRecycler = findViewById(R.id.rv_load_ads);
        cardView = findViewById(R.id.card_view);
        moreAppsImage = findViewById(R.id.iv_more_apps);
        exitButton = findViewById(R.id.btn_exit);
        cancelButton = findViewById(R.id.btn_cancel);
    }

    private void setListeners() {
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        moreAppsImage.setOnClickListener(this);
    }

    private void setupAds() {

        // Sizes are fixed fractions of the screen size, and the cast drops any fraction. For
        // example, a screenHeight of 800 gives 600, and a screenWidth of 1000 gives 900.
        cardView.getLayoutParams().height = (int) (AppConfig.screenHeight * 0.75);
        cardView.getLayoutParams().width = (int) (AppConfig.screenWidth * 0.9);

        // Three columns filled row by row, so seven ads give rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        adRecycler.setLayoutManager(gridLayoutManager);
        // ads are shown in reverse order of the stored list
        List<AdItem> ads = new ArrayList<>();
        // The reversed copy leaves AppConfig.adItems itself unchanged. An empty source gives
        // an empty grid.
        for (int i = AppConfig.adItems.size() - 1; i >= 0; i--) {
            ads.add(AppConfig.adItems.get(i));
        }
        AdAdapter adAdapter = new AdAdapter(activity, ads);
        adRecycler.setAdapter(adAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Closes the dialog window before its host activity is finished.
                dismiss();
                Intent intent = new Intent(activity, Splash_MenuActivity.class);
                activity.startActivity(intent);
                // Finishing removes the host from the back stack, so pressing back in
                // Splash_MenuActivity does not return to it.
                activity.finish();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.iv_more_apps:
                // Only the launcher is started here; the dialog closes through the dismiss after
                // the switch.
                MoreAppLauncher.openMoreApp(getContext());
                break;
            default:
                break;
        }
        // Runs after every case, so the more-apps tap and the default branch also close the
        // dialog, and for exit and cancel it follows the dismiss already made in the case.
        dismiss();
    }

    /**
     * A raw adapter type, so onBindViewHolder receives a plain RecyclerView.ViewHolder and must
     * cast it to AdViewHolder.
     */
    public class AdAdapter extends RecyclerView.Adapter {
        Context context;
        /**
         * The constructor replaces this empty list.
         */
        List<AdItem> ads = new ArrayList<>();


        public AdAdapter(Context context, List<AdItem> ads) {
            this.context = context;
            // Keeps the caller's list as is, so positions index the reversed list that setupAds
            // built.
            this.ads = ads;
        }

        @Override
        public AdAdapter.AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_row_ad_data, parent, false);
            return new AdViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Keeps this holder from being reused for another position, so the Glide callback and
            // the click listener, which capture this holder and position, cannot land on a row
            // that shows a different ad.
            adHolder.setIsRecyclable(false);
            // Icon width, icon height and label width share one size, 23% of
            // AppConfig.screenWidth. For example, 1000 gives 230.
            int iconSize = (int) (AppConfig.screenWidth * 0.23);
            ViewGroup.LayoutParams textParams = adHolder.downloadText.getLayoutParams();
            ViewGroup.LayoutParams imageParams = adHolder.icon.getLayoutParams();
            // Writes through the same params object as imageParams, so the icon ends up iconSize
            // square.
            adHolder.icon.getLayoutParams().width = iconSize;
            imageParams.height = iconSize;
            textParams.width = iconSize;
            // Decodes the image as a Bitmap and delivers it to the target below instead of loading
            // it straight into the ImageView.
            Glide.with(context)
                    .load(ads.get(position).getImageUrl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Log.e("bmp size", " Height => " + resource.getHeight() + " Width => " +resource.getWidth());
                            adHolder.icon.setImageBitmap(resource);
                            // The spinner is hidden only on success; on a failed load the super
                            // call does nothing visible, so the progress bar stays shown.
                            adHolder.downloadProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });

            adHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the item. context is the host
                    // activity passed from setupAds, so starting the view intent needs no new-task
                    // flag.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getAppUrl())));
                }
            });
        }

        @Override
        public int getItemCount() {
            return ads.size();
        }

        /**
         * Looks up the three row views once per inflated row, so binding avoids repeated
         * findViewById calls.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            ProgressBar downloadProgress;
            TextView downloadText;

            public AdViewHolder(View view) {
                super(view);

                icon = view.findViewById(R.id.iv_icon);

                downloadText = view.findViewById(R.id.tv_download);

                downloadProgress = view.findViewById(R.id.progressBar);
            }
        }
    }

}
