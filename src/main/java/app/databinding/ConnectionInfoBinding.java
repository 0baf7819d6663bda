/*
 * Binds the connection-info block of the main screen: a LinearLayout root and four text views
 * found by id beneath it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;

/** View binding for R.layout.connection_info (addresses and devices of the connected server). */
public final class ConnectionInfoBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView originalIp;
    public final TextView newIp;
    public final TextView connectedDevices;
    public final TextView extraInfo;

    /**
     * findViewById returns null for any id the inflated layout lacks.
     */
    private ConnectionInfoBinding(LinearLayout root) {
        this.root = root;
        originalIp = root.findViewById(R.id.original_ip);
        newIp = root.findViewById(R.id.new_ip);
        connectedDevices = root.findViewById(R.id.connected_devices);
        extraInfo = root.findViewById(R.id.extra_info);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ConnectionInfoBinding bind(View root) {
        // Throws ClassCastException unless root is a LinearLayout.
        return new ConnectionInfoBinding((LinearLayout) root);
    }
}
