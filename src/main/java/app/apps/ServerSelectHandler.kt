/*
 * Handles a server being picked. It saves the server id in preferences, shows the server's flag,
 * location and city in the fragment's views, and then asks the main activity to restore or show
 * home with the picked server and a flag saying whether it differs from the connected server.
 */
package app.apps

import android.os.Bundle
import android.view.View
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.models.Server

class ServerSelectHandler(private val fragment: ServersFragment) : (Server) -> Unit {

    override fun invoke(server: Server) {
        // Persist selected server id
        AppPrefs.prefs().edit()
            .putInt(AppPrefs.SELECTED_SERVER_ID, server.id)
            .apply()

        // Update UI
        fragment.binding.flagImage?.setImageDrawable(
            fragment.getDrawableCompat(R.drawable.ic_protonmail)?.let {
                server.getFlagDrawable(fragment.requireContext(), it)
            }
        )
        fragment.binding.locationName?.text = server.getLocationName(fragment.requireContext())

        val city = server.city
        if (city.isBlank()) {
            fragment.binding.cityView?.visibility = View.GONE
        } else {
            fragment.binding.cityView?.visibility = View.VISIBLE
            fragment.binding.cityView?.text = city
        }

        // The flag tells whether the selection differs from the connected server
        val args = fragment.arguments
        // A missing argument counts as a change. For example, connected id 3 and picked id 5 pass
        // true, while equal ids pass false.
        val lastServer = args?.get("connected_server") as Server?
        val args2 = Bundle().apply {
            putSerializable("connected_server", server)
        }
        (fragment.activity as MainActivity?)?.restoreOrShowHome(args2, lastServer == null || lastServer.id != server.id)
    }
}
