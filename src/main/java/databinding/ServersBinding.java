package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.dorrirex.proxy.ind.R;

/** Binding of R.layout.servers. The selected-server views (flag, name, city) are in no layout here, so they stay null. */
public final class ServersBinding implements ViewBinding {
    @NonNull private final View rootView;
    @NonNull public final View back;
    @NonNull public final View refresh;
    @NonNull public final View loadingServers;
    @NonNull public final RecyclerView serversList;
    @Nullable public final ImageView flagImage;
    @Nullable public final TextView locationName;
    @Nullable public final TextView cityView;

    private ServersBinding(View root) {
        rootView = root;
        back = root.findViewById(R.id.back);
        refresh = root.findViewById(R.id.refresh);
        loadingServers = root.findViewById(R.id.loading_servers);
        serversList = root.findViewById(R.id.servers_list);
        flagImage = root.findViewById(R.id.flag_image);
        locationName = root.findViewById(R.id.location_name);
        cityView = root.findViewById(R.id.city_view);
    }

    @NonNull
    public static ServersBinding inflate(@NonNull LayoutInflater inflater) {
        return new ServersBinding(inflater.inflate(R.layout.servers, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
