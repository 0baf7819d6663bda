package com.dorrirex.proxy.ind.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;
import com.google.android.material.navigation.NavigationView;

/** View binding for R.layout.activity_main; the side panel and its guideline exist in the tablet layout only. */
public final class ActivityMainBinding implements ViewBinding {
    public final DrawerLayout drawerLayout;
    public final Toolbar toolbar;
    public final NavigationView navView;
    @Nullable public final View fragmentSide;
    @Nullable public final Guideline guidelineMiddle;

    private ActivityMainBinding(DrawerLayout root) {
        drawerLayout = root;
        toolbar = root.findViewById(R.id.toolbar);
        navView = root.findViewById(R.id.nav_view);
        fragmentSide = root.findViewById(R.id.fragment_side);
        guidelineMiddle = root.findViewById(R.id.guideline_middle);
    }

    @Override
    public DrawerLayout getRoot() {
        return drawerLayout;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityMainBinding bind(View root) {
        return new ActivityMainBinding((DrawerLayout) root);
    }
}
