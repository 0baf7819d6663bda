/*
 * Turns a loaded server list into the app's dynamic launcher shortcuts, one per server, each of
 * which carries that server's id back to ShortcutToServiceActivity.
 */
package utils

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.dorrirex.proxy.ind.activities.ShortcutToServiceActivity
import com.dorrirex.proxy.ind.data.models.Server

object ServerHelper {

    // After a load, each server (up to the launcher's limit) gets a launcher shortcut that connects
    // to it through ShortcutToServiceActivity.
    fun onServersLoaded(context: Context, servers: List<Server>) {
        val shortcuts = servers.take(ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)).map {
            // The server id, as a string, is the shortcut id. The label falls back to the ip when
            // the location name is empty.
            ShortcutInfoCompat.Builder(context, it.id.toString())
                .setShortLabel(it.getLocationName(context).ifEmpty { it.ip })
                .setIntent(
                    Intent(context, ShortcutToServiceActivity::class.java)
                        .setAction(Intent.ACTION_VIEW)
                        .putExtra("selected_server_id", it.id)
                )
                .build()
        }
        // This replaces the whole dynamic set, so servers missing from this list lose their
        // shortcuts.
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }
}
