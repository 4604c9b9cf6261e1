/*
 * Turns the shared category lists in AppConfig into one flat list of apps and shows each app as a
 * row with a name and an icon. The list is built once, in the constructor, so later changes to
 * AppConfig do not reach an adapter that already exists. Binding loads each icon through Glide and
 * gives each row a click that sends the app's url to an ACTION_VIEW intent.
 */
package com.wellavio.piano.tiles.theme.real.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;
import com.wellavio.piano.tiles.theme.real.model.AppCategory;
import com.wellavio.piano.tiles.theme.real.model.MoreAppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per app of a category, with its icon and name; tapping a row opens the app's
 * link. "Home" lists the apps of every app-center category, any other id the apps of the home
 * category with that title.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * addAll copies the element references at construction time, so this list is independent of
     * the AppConfig lists from then on.
     */
    List<MoreAppItem> items = new ArrayList<>();

    public CategoryAdapter(Context context, String id) {
        this.context = context;
        // The constant comes first, so a null id takes the else branch instead of throwing here.
        if ("Home".equals(id)) {
            for (AppCategory category : AppConfig.appCenterItems) {
                items.addAll(category.getSubCategories());
            }
        } else {
            for (AppCategory category : AppConfig.homeItems) {
                // Every category whose title matches adds its apps, so two categories with the
                // same title are joined in list order. If none matches, the list stays empty and
                // no rows show.
                if (category.getTitle().equals(id)) {
                    items.addAll(category.getSubCategories());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the row itself, and passing the parent
        // still applies the row layout's parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_app, parent, false);
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder appHolder = (AppViewHolder) holder;
        final MoreAppItem item = items.get(position);
        appHolder.name.setText(item.getName());
        // Glide loads the icon asynchronously, so the image can arrive after binding has returned.
        Glide.with(context).load(item.getIcon()).into(appHolder.icon);
        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is the application's, so the store link needs a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up the icon and the name once per inflated row, so rebinding a recycled row
     * does not search the views again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
