/*
 * Fills the servers adapter with an automatic entry followed by the given servers, then refreshes
 * it. Unless the device is restricted, it starts pinging the servers in a coroutine tied to the
 * fragment's view lifecycle, which keeps running after run() returns. Last, it shows the list and
 * refresh views and hides the loading view.
 */
package app.apps

import android.view.View
import app.servers.pingServers
import app.core.DeviceUtils
import app.logging.Logger
import com.dorrirex.proxy.ind.data.models.Server
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetServersListCoroutine(
    private val fragment: ServersFragment,
    private val servers: List<Server>) {

    fun run() {
        Logger.instance.log("Updating servers")

        val serversAdapter = fragment.serversAdapter.value

        val context = fragment.requireContext()
        serversAdapter.servers.clear()
        // The automatic entry is always at position 0, so the list still holds one row when
        // servers is empty.
        serversAdapter.servers.add(0, Server.auto())
        serversAdapter.servers.addAll(servers)
        serversAdapter.notifyDataSetChanged()

        if (!DeviceUtils.isRestricted()) {
            // Run on a background dispatcher, until the list's view is destroyed
            fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
                pingServers(servers, serversAdapter, context)
            }
        }


        Logger.instance.log("set servers done")
        fragment.binding.refresh.visibility = View.VISIBLE
        fragment.binding.serversList.visibility = View.VISIBLE
        fragment.binding.loadingServers.visibility = View.GONE
    }
}
