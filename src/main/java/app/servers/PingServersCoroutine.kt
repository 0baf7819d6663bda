package app.servers

import android.content.Context
import app.logging.Logger
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Server
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress

suspend fun pingServers(
    servers: List<Server>,
    adapter: ServersAdapter,
    context: Context,
) {
    // Servers are probed one at a time, each for up to 10 s, and each row is refreshed by its
    // index in this list plus one, as the adapter holds the auto entry at 0.
    for ((index, server) in servers.withIndex()) {
        Logger.info("Pinging $index")

        val ip = server.ip
        var time = -1L

        try {
            val before = System.currentTimeMillis()
            if (InetAddress.getByName(ip).isReachable(10000))
                time = System.currentTimeMillis() - before
        } catch (ex: Exception) {
            Logger.error(ex)
        }

        // This stays -1 if the lookup or the probe threw or the server did not answer. Otherwise it is
        // the elapsed time in milliseconds.
        server.ping = time

        withContext(Dispatchers.Main) {
            adapter.notifyItemChanged(index + 1)
        }
    }
    // The list is saved once, after all servers have been probed.
    withContext(Dispatchers.IO) {
        AppDB.getInstance(context).serverDao().insertAll(servers)
    }
}
