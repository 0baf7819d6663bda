/*
 * Handles two buttons of the servers screen, chosen by the mode given at construction: mode 0
 * navigates through the host activity, and every other value starts a server-list refresh. The
 * refresh path updates the screen's views first and then does its work off the main thread in a
 * coroutine tied to the fragment's view lifecycle.
 */
package app.apps;

import android.view.View;

import com.dorrirex.proxy.ind.activities.MainActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import databinding.ServersBinding;
import kotlinx.coroutines.Dispatchers;
import app.base.BaseFragment;
import intrinsics.Checks;
import androidx.lifecycle.LifecycleOwnerKt;
import app.logging.Logger;

public final class RefreshClickListener implements View.OnClickListener {
    public final int mode;
    public final ServersFragment owner;

    public RefreshClickListener(ServersFragment serversFragment, int i) {
        this.mode = i;
        this.owner = serversFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                BaseFragment baseFragment = this.owner;
                int i = ServersFragment.DEFAULT_INDEX;
                Checks.checkNotNullParameter(baseFragment, "this$0");
                // The host must be a MainActivity or this cast throws; a null host simply skips
                // navigation.
                MainActivity activity = (MainActivity) baseFragment.hostActivity;
                if (activity != null) {
                    int i2 = MainActivity.DEFAULT_SCREEN;
                    activity.navigate(null, false);
                }
                return;
            }
            default: {
                ServersFragment serversFragment = this.owner;
                int i = ServersFragment.DEFAULT_INDEX;
                Checks.checkNotNullParameter(serversFragment, "this$0");
                Logger.Companion.log("Update servers");
                // The loading view, the list and the refresh button get their new visibility
                // before the task is launched, so the screen has changed before any background
                // work begins.
                View view2 = ((ServersBinding) serversFragment.getBinding()).loadingServers;
                Checks.checkNotNullExpressionValue(view2, "binding.loadingServers");
                view2.setVisibility(0);
                View view3 = ((ServersBinding) serversFragment.getBinding()).serversList;
                Checks.checkNotNullExpressionValue(view3, "binding.serversList");
                view3.setVisibility(8);
                View view4 = ((ServersBinding) serversFragment.getBinding()).refresh;
                Checks.checkNotNullExpressionValue(view4, "binding.refresh");
                view4.setVisibility(4);
                // Runs ServersRefreshTask on the IO dispatcher inside the view lifecycle's scope,
                // so the work never blocks the main thread and is cancelled when the fragment's
                // view is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(serversFragment.getViewLifecycleOwner()), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ServersFragment.ServersRefreshTask(serversFragment));
                return;
            }
        }
    }
}
