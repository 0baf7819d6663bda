/*
 * Binds a list of Server records to rows of the item_server layout, one row per list entry, with
 * positions matching list indexes. A Server flagged isAuto shows only the fixed auto title, flag
 * and city. Any other server also shows its country name, device count, free connect time and a
 * ping badge. The ping badge has four states driven by Server.ping, and the ping routine refreshes
 * a row by writing ping and notifying index plus one. Click listeners are attached once per
 * holder, while the long-click listener is replaced at each bind and cleared on recycle.
 */
package app.servers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.apps.ServerSelectHandler
import app.base.BindingViewHolder
import app.config.CountryNames
import app.databinding.ItemServerBinding
import app.util.AppPrefs
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.utils.color
import com.mikepenz.iconics.utils.sizeDp
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.data.models.Server

class ServersAdapter(
    private val context: Context,
    val onServerClick: ServerSelectHandler,
) : RecyclerView.Adapter<ServersAdapter.ServerViewHolder>() {

    /**
     * Backing list read directly by getItemCount and onBindViewHolder. Callers fill it and must
     * notify the adapter after changing it.
     */
    val servers = ArrayList<Server>()
    var selectedIndex = 0
    /**
     * Read once when the adapter is built, so country names keep this language code until a new
     * adapter is made.
     */
    val userCountryCode = AppPrefs.userCountryCode()

    /**
     * Built once and shared by every non-auto row as the ping label's end icon, rather than
     * inflated per bind.
     */
    private val pingIcon =
        IconicsDrawable(context, FontAwesome.Icon.faw_server).apply {
            sizeDp = 14
            color = IconicsColor.colorInt(
                ContextCompat.getColor(
                    context,
                    R.color.primary
                )
            )
        }

    override fun getItemCount() = servers.size

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = servers[position]
        // Replaced on every bind because the listener holds this holder. onViewRecycled removes it
        // again.
        holder.itemView.setOnLongClickListener(ServerLongClickListener(this, holder))

        // Flag
        holder.binding.flag.setImageDrawable(
            ContextCompat.getDrawable(
                holder.context,
                2131165322
            )?.let { server.getFlagDrawable(context, it) }
        )

        // The auto row hides all four stat views, including the ping spinner, so a recycled view
        // that showed a server's stats shows none here.
        if (server.isAuto) {
            holder.binding.connectedDevices.visibility = View.GONE
            holder.binding.pinging.visibility = View.GONE
            holder.binding.ping.visibility = View.GONE
            holder.binding.freeConnectDuration.visibility = View.GONE
            holder.binding.title.text = holder.resources.getString(R.string.auto)
        } else {
            holder.binding.connectedDevices.visibility = View.VISIBLE
            holder.binding.freeConnectDuration.visibility = View.VISIBLE
            // Text (Country and Devices)
            holder.binding.connectedDevices.text = server.connectedDevices.toString()
            holder.binding.title.text = CountryNames.name(userCountryCode, server.countryCode)

            // Ping (user's ping to the server)
            holder.binding.ping.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                pingIcon,
                null
            )

            // A duration of 0 is shown as unlimited in the good colour. Any other value is
            // formatted into the connect_duration string.
            if (server.freeConnectDuration == 0) {
                holder.binding.freeConnectDuration.setTextColor(holder.getColor(R.color.ping_good))
                holder.binding.freeConnectDuration.text = holder.resources.getString(R.string.unlimited)
            } else {
                holder.binding.freeConnectDuration.setTextColor(holder.getColor(android.R.color.tab_indicator_text))
                holder.binding.freeConnectDuration.text =
                    holder.getString(R.string.connect_duration, server.freeConnectDuration)
            }

            // Ping 0 means no result yet and shows the spinner. -1 means the probe threw an
            // exception or got no answer.
            if (server.ping == 0L) {
                holder.binding.pinging.visibility = View.VISIBLE
                holder.binding.ping.visibility = View.GONE
            } else if (server.ping == -1L) {
                holder.binding.pinging.visibility = View.GONE
                holder.binding.ping.visibility = View.VISIBLE
                holder.binding.ping.text = holder.resources.getString(R.string.error)
                holder.binding.ping.setTextColor(holder.getColor(R.color.ping_bad))
            } else if (server.ping > 500) {
                holder.binding.pinging.visibility = View.GONE
                holder.binding.ping.visibility = View.VISIBLE
                holder.binding.ping.text = holder.getString(R.string.ping_text, server.ping)
                holder.binding.ping.setTextColor(holder.getColor(R.color.ping_bad))
            } else if (server.ping > 200) {
                holder.binding.pinging.visibility = View.GONE
                holder.binding.ping.visibility = View.VISIBLE
                holder.binding.ping.text = holder.getString(R.string.ping_text, server.ping)
                holder.binding.ping.setTextColor(holder.getColor(R.color.ping_fair))
            } else {
                holder.binding.pinging.visibility = View.GONE
                holder.binding.ping.visibility = View.VISIBLE
                holder.binding.ping.text = holder.getString(R.string.ping_text, server.ping)
                holder.binding.ping.setTextColor(holder.getColor(R.color.ping_good))
            }
        }

        // City
        holder.binding.subtitle.visibility = if (server.city.isBlank()) View.GONE else View.VISIBLE
        // A city of only whitespace hides the subtitle, and otherwise leading and trailing spaces
        // are dropped for display.
        holder.binding.subtitle.text = server.city.trim()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServerViewHolder(parent)

    /**
     * Drops the long-click listener that the last bind attached. The next bind of this holder sets
     * a new one.
     */
    override fun onViewRecycled(holder: ServerViewHolder) {
        holder.itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }

    inner class ServerViewHolder(parent: ViewGroup) :
        BindingViewHolder<ItemServerBinding>(
            ItemServerBinding.bind(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_server, parent, false
                )
            )
        ) {
        /**
         * Both click listeners are set once here, when the holder is created, and are kept across
         * rebinds, unlike the long-click listener.
         */
        init {
            itemView.setOnClickListener(ServerClickListener(this, this@ServersAdapter))
            binding.options.setOnClickListener(ServerClickListener(this, this@ServersAdapter))
        }
    }

}
