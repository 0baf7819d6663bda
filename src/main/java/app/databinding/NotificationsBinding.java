/*
 * Wraps the notifications layout, whose root is a FrameLayout, and looks up its loading spinner,
 * list and empty-state text once, so callers reach them as fields. Both inflate overloads end in
 * bind, which casts the root and runs the constructor's lookups.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;

/** View binding for R.layout.notifications. */
public final class NotificationsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ProgressBar loading;
    public final RecyclerView notifications;
    public final TextView noNotifications;

    private NotificationsBinding(FrameLayout root) {
        rootView = root;
        loading = root.findViewById(R.id.loading);
        notifications = root.findViewById(R.id.notifications);
        noNotifications = root.findViewById(R.id.no_notifications);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static NotificationsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NotificationsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view by hand keeps the returned view
        // as the layout's own root. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.notifications, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static NotificationsBinding bind(View root) {
        // The cast throws ClassCastException if the given root is not a FrameLayout.
        return new NotificationsBinding((FrameLayout) root);
    }
}
