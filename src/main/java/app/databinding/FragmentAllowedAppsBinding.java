/*
 * View binding for the allowed-apps screen. It inflates R.layout.fragment_allowed_apps or wraps an
 * already inflated root, and looks up the list, buttons, search bar, loading views and container
 * by id once, in the constructor. Callers then reach those views through the public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;
import com.google.android.material.textfield.TextInputLayout;

/** View binding for R.layout.fragment_allowed_apps. */
public final class FragmentAllowedAppsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView rvAppsList;
    public final Button enableAll;
    public final Button disableAll;
    public final TextInputLayout searchBar;
    public final ProgressBar pbLoading;
    public final TextView tvLoading;
    public final LinearLayout container;
    public final TextView sActiveApps;

    /**
     * Each field is looked up once here; an id missing from the layout leaves its field null.
     */
    private FragmentAllowedAppsBinding(FrameLayout root) {
        rootView = root;
        rvAppsList = root.findViewById(R.id.rv_apps_list);
        enableAll = root.findViewById(R.id.enable_all);
        disableAll = root.findViewById(R.id.disable_all);
        searchBar = root.findViewById(R.id.search_bar);
        pbLoading = root.findViewById(R.id.pb_loading);
        tvLoading = root.findViewById(R.id.tv_loading);
        container = root.findViewById(R.id.container);
        sActiveApps = root.findViewById(R.id.s_active_apps);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentAllowedAppsBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML are not applied as layout
        // params.
        return inflate(inflater, null, false);
    }

    public static FragmentAllowedAppsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is still passed, so layout params are built from it, but adding the view is
        // done below, only on request.
        View root = inflater.inflate(R.layout.fragment_allowed_apps, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentAllowedAppsBinding bind(View root) {
        // Throws ClassCastException unless root is a FrameLayout.
        return new FragmentAllowedAppsBinding((FrameLayout) root);
    }
}
