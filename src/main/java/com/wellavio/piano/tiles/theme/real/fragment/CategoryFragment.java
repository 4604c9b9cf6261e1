/*
 * Shows one category as a single-column list. onCreateView inflates fragment_one, reads the
 * category id from the "id" argument and gives it to a CategoryAdapter built on the application
 * context. An arguments bundle must be set before the view is created, because getArguments() is
 * dereferenced without a check.
 */
package com.wellavio.piano.tiles.theme.real.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.adapter.CategoryAdapter;
import com.wellavio.piano.tiles.theme.real.common.AppConfig;

public class CategoryFragment extends Fragment {
    private RecyclerView recyclerView;
    private String title;
    public String categoryId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs AppConfig.defaultScreen; nothing else here reads it.
        Log.e("id", "id" + AppConfig.defaultScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_one, container, false);

        // getString returns null when the key is absent, and that null then reaches
        // CategoryAdapter.
        categoryId = getArguments().getString("id");
        bindRecyclerView(view);
        prepareLayout();
        setupAdapter();

        return view;
    }


    private void bindRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.ll_main);
    }

    private void prepareLayout() {
    }

    public void setupAdapter() {
        // A span count of 1 makes the grid act as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The adapter receives the application context instead of the activity.
        CategoryAdapter adapter = new CategoryAdapter(getActivity().getApplicationContext(), categoryId);
        recyclerView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
