/*
 * Fetches the default server list from the API. Only a successful reply with a body replaces the
 * stored servers, and ServerHelper is then told of the new list.
 */
package app.util

import android.content.Context
import app.logging.Logger
import app.network.ApiService
import app.network.NetworkProvider
import com.dorrirex.proxy.ind.data.db.AppDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.ServerHelper

object ServerListUpdater {

    // Replaces the stored servers with the API's list; on failure the stored list stays as it was.
    suspend fun refresh(context: Context) {
        try {
            val res = ApiService.Defaults.listDefaultServers(NetworkProvider.provider.getService(context))
            val servers = res.body()
            if (res.isSuccessful && servers != null) {
                // Deleting, inserting and the ServerHelper call all run on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    AppDB.getInstance(context).serverDao().apply {
                        // Clearing first means servers that the API no longer lists do not stay in
                        // the table.
                        deleteAll()
                        insertAll(servers)
                    }
                    ServerHelper.onServersLoaded(context, servers)
                }
            }
        } catch (ex: Exception) {
            // Any exception, from the network or the database, is logged and not rethrown, so
            // callers never see a failure.
            Logger.error(ex)
        }
    }
}
