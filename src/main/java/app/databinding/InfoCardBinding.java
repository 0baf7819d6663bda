/*
 * Binds the home screen's traffic card: the LinearLayout root and the download and upload text
 * views inside it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;

/** View binding for R.layout.info_card (the traffic card on the home screen). */
public final class InfoCardBinding implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout cardLayout;
    public final TextView dataDown;
    public final TextView dataUp;

    private InfoCardBinding(LinearLayout root) {
        this.root = root;
        // cardLayout is the same view as root, so a change made through either field applies to
        // both.
        cardLayout = root;
        dataDown = root.findViewById(R.id.data_down);
        dataUp = root.findViewById(R.id.data_up);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Throws ClassCastException unless root is a LinearLayout.
     */
    public static InfoCardBinding bind(View root) {
        return new InfoCardBinding((LinearLayout) root);
    }
}
