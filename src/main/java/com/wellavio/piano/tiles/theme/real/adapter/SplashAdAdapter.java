/*
 * Fills a RecyclerView list of app promotions from AdItem objects: each row shows the app's name
 * and an image fetched by Glide, and tapping the image opens the item's app URL.
 * onCreateViewHolder and onBindViewHolder hand off to inflateRow and bindRow, which build and fill
 * one AdViewHolder per row.
 */
package com.wellavio.piano.tiles.theme.real.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class SplashAdAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * The constructor replaces this default with the caller's list, held by reference, so that
     * list's size sets the row count.
     */
    List<AdItem> items = new ArrayList<>();


    public SplashAdAdapter(Context context, List<AdItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AdViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    public AdViewHolder inflateRow(ViewGroup viewGroup, int viewType){
        // Passing false applies the parent's layout params without adding the view, since
        // RecyclerView adds rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.splash_row_ad_data, viewGroup, false);
        return new AdViewHolder(v);
    }
    public void bindRow(final AdViewHolder adViewHolder, final int position){
        // Rows are not recycled, so the asynchronous Glide callback below writes into the holder
        // it was started for.
        adViewHolder.setIsRecyclable(false);
        adViewHolder.title.setText(items.get(position).getAppName());
        Glide.with(context)
                .load(items.get(position).getImageUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // Scale to a fixed width of 512 px, keeping the aspect ratio
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth())), true);
                        adViewHolder.image.setImageBitmap(scaledBitmap);

                        System.gc();
                        // The progress bar is hidden and the title shown only after an image
                        // arrives; on a failed load the row keeps its progress bar.
                        adViewHolder.progressBar.setVisibility(View.INVISIBLE);
                        adViewHolder.title.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });

        adViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL of the item at the bound position with whatever app handles
                // ACTION_VIEW for it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getAppUrl())));
            }
        });

    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;
        TextView title;
        LinearLayout container;

        public AdViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.iv_ad_image);
            progressBar = view.findViewById(R.id.progressBar);
            title = view.findViewById(R.id.tv_app_name);
            container = view.findViewById(R.id.sfl_main);
        }
    }
}
