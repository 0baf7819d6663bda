/*
 * Implements select-all and select-none for the allowed-apps list, chosen by the mode given at
 * construction. Both branches mark every app in the adapter's apps list, refresh the list, persist
 * the choice through AppPrefs and report the new active count to the adapter's listener.
 */
package app.apps;

import android.view.View;

import com.dorrirex.proxy.ind.data.models.Application;

import java.util.HashSet;

import app.servers.AppListAdapter;
import intrinsics.Checks;
import app.util.AppPrefs;

public final class SelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final AllowedAppsFragment fragment;

    public SelectionClickListener(AllowedAppsFragment allowedAppsFragment, int i) {
        this.mode = i;
        this.fragment = allowedAppsFragment;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter appListAdapter;
        switch (this.mode) {
            case 0: {
                AllowedAppsFragment allowedAppsFragment = this.fragment;
                int i = AllowedAppsFragment.DEFAULT_FLAGS;
                Checks.checkNotNullParameter(allowedAppsFragment, "this$0");
                appListAdapter = allowedAppsFragment.adapter;
                for (Application application : appListAdapter.apps) {
                    application.setActive(true);
                }
                appListAdapter.notifyDataSetChanged();
                // Putting a null set removes the stored key, so no app list remains saved; the
                // active count then comes from allApps, not from the apps list just iterated.
                AppPrefs.getPreferences().edit().putStringSet(AppPrefs.APPS_KEY, null).apply();
                int count = appListAdapter.activeCount = appListAdapter.allApps.size();
                appListAdapter.listener.onActiveCountChanged(count);
                return;
            }
            default: {
                AllowedAppsFragment allowedAppsFragment = this.fragment;
                int i = AllowedAppsFragment.DEFAULT_FLAGS;
                Checks.checkNotNullParameter(allowedAppsFragment, "this$0");
                appListAdapter = allowedAppsFragment.adapter;
                // Every package name from apps goes into this set, so a name seen twice is stored
                // once; the count is then set to zero and reported.
                HashSet hashSet = new HashSet();
                for (Application application2 : appListAdapter.apps) {
                    application2.setActive(false);
                    hashSet.add(application2.getPackageName());
                }
                appListAdapter.notifyDataSetChanged();
                AppPrefs.saveDisabledApps(hashSet);
                appListAdapter.activeCount = 0;
                appListAdapter.listener.onActiveCountChanged(0);
                return;
            }
        }
    }
}
