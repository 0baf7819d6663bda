/*
 * View binding for the main screen. It inflates R.layout.main or wraps a ScrollView, looks up each
 * view once, and binds the included info card and connection-info layouts through their own
 * bindings. Chained assignments give one view two field names, so code that uses either name works
 * on the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.dorrirex.proxy.ind.R;

/**
 * View binding for R.layout.main (MainFragment). MainFragment and the Java code that works on
 * the same screen name some views differently; each such pair is two fields for one view.
 */
public final class MainBinding implements ViewBinding {
    private final ScrollView rootView;
    public final View connectLayout;
    @Nullable public final TextView connect;
    @Nullable public final TextView connectButton;
    @Nullable public final FrameLayout adView;
    @Nullable public final AppCompatImageButton info;
    @Nullable public final AppCompatImageButton infoButton;
    @Nullable public final View layoutServer;
    @Nullable public final View countryDetails;
    @Nullable public final ImageView locationFlag;
    @Nullable public final TextView locationTitle;
    @Nullable public final TextView locationSubtitle;
    public final TextView tvLog;
    public final TextView toolbarDescription;
    public final ProgressBar timeLeftProgress;
    public final View freeTimeLabel;
    public final TextView timeLeft;
    public final View freeTimeValue;
    public final View moreTime;
    public final View freeTimeAction;
    public final InfoCardBinding infoLayout;
    public final InfoCardBinding infoCard;
    public final ConnectionInfoBinding connectionInfo;
    public final View ivStatusBackground;
    public final View connectionStatus;
    public final View ivStatusForeground;
    public final View statusIndicator;
    @Nullable public final View connectingGif;
    @Nullable public final View connectingView;
    @Nullable public final View connectGif;
    @Nullable public final View dotsAnimation;
    @Nullable public final View disconnectGif;
    @Nullable public final View connectedView;

    private MainBinding(ScrollView root) {
        rootView = root;
        connectLayout = root.findViewById(R.id.connect_layout);
        // connect and connectButton hold one reference; writing through one field is seen through
        // the other.
        connect = connectButton = root.findViewById(R.id.connect);
        adView = root.findViewById(R.id.ad_view);
        info = infoButton = root.findViewById(R.id.info);
        layoutServer = countryDetails = root.findViewById(R.id.layout_server);
        locationFlag = root.findViewById(R.id.location_flag);
        locationTitle = root.findViewById(R.id.location_title);
        locationSubtitle = root.findViewById(R.id.location_subtitle);
        tvLog = toolbarDescription = root.findViewById(R.id.tv_log);
        timeLeftProgress = root.findViewById(R.id.time_left_progress);
        // freeTimeLabel is the progress bar itself, not a separate label view.
        freeTimeLabel = timeLeftProgress;
        timeLeft = root.findViewById(R.id.time_left);
        // freeTimeValue is the same TextView as timeLeft.
        freeTimeValue = timeLeft;
        moreTime = freeTimeAction = root.findViewById(R.id.more_time);
        // Both fields share one InfoCardBinding; the layout must hold info_layout as a
        // LinearLayout, since bind casts it and looks up its children.
        infoLayout = infoCard = InfoCardBinding.bind(root.findViewById(R.id.info_layout));
        // connection_info must likewise be a LinearLayout in R.layout.main.
        connectionInfo = ConnectionInfoBinding.bind(root.findViewById(R.id.connection_info));
        // Each pair from here down names one view: status background, status foreground and the
        // three animation views.
        ivStatusBackground = connectionStatus = root.findViewById(R.id.iv_status_background);
        ivStatusForeground = statusIndicator = root.findViewById(R.id.iv_status_foreground);
        connectingGif = connectingView = root.findViewById(R.id.connecting_gif);
        connectGif = dotsAnimation = root.findViewById(R.id.connect_gif);
        disconnectGif = connectedView = root.findViewById(R.id.disconnect_gif);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from the XML are not applied as layout
        // params.
        return inflate(inflater, null, false);
    }

    public static MainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is added to the parent below, only when asked; parent must then be non-null.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MainBinding bind(View root) {
        // Throws ClassCastException unless root is a ScrollView.
        return new MainBinding((ScrollView) root);
    }
}
