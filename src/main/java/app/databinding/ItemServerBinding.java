/*
 * View binding for one row of the servers list. It wraps an inflated row view and looks up its
 * flag, title, subtitle, device count, free-connect duration, ping views and options view by id
 * once, in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dorrirex.proxy.ind.R;

/** Binding of R.layout.item_server (one row of the servers list). */
public final class ItemServerBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final ImageView flag;
    @NonNull public final TextView title;
    @NonNull public final TextView subtitle;
    @NonNull public final TextView connectedDevices;
    @NonNull public final TextView freeConnectDuration;
    /**
     * pinging is held as a plain View, while ping is a TextView that holds the ping value.
     */
    @NonNull public final View pinging;
    @NonNull public final TextView ping;
    @NonNull public final View options;

    /**
     * Lookups run once per row view, so a holder reused for other servers keeps these same
     * references.
     */
    private ItemServerBinding(View root) {
        rootView = root;
        flag = root.findViewById(R.id.flag);
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        connectedDevices = root.findViewById(R.id.connected_devices);
        freeConnectDuration = root.findViewById(R.id.free_connect_duration);
        pinging = root.findViewById(R.id.pinging);
        ping = root.findViewById(R.id.ping);
        options = root.findViewById(R.id.options);
    }

    @NonNull
    public static ItemServerBinding bind(@NonNull View root) {
        return new ItemServerBinding(root);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
