/*
 * Shows the home listing with the same layout and adapter type as CategoryFragment, but it needs
 * no arguments and passes the fixed id "Home" to CategoryAdapter. onCreateView only inflates
 * fragment_one. onViewCreated then finds the RecyclerView, attaches a single-column layout and the
 * adapter, and finally makes the list visible.
 */
package com.wellavio.piano.tiles.theme.real.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellavio.piano.tiles.theme.real.R;
import com.wellavio.piano.tiles.theme.real.adapter.CategoryAdapter;

public class HomeFragment extends Fragment {
    String title;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same ll_main RecyclerView id that CategoryFragment binds.
        recyclerView = view.findViewById(R.id.ll_main);
        setupAdapter();
        // Runs after setupAdapter, so the list becomes visible with its adapter already attached.
        showRecyclerView();
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void setupAdapter() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);


        // "Home" takes the place of the id that CategoryFragment reads from its arguments.
        CategoryAdapter adapter = new CategoryAdapter(getActivity().getApplicationContext(), "Home");
        recyclerView.setAdapter(adapter);

    }

    public void setTitle(String title) {
        this.title = title;
    }
}
