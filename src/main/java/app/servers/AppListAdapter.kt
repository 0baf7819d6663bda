/*
 * Lists installed apps in a RecyclerView with a search filter and lets the user switch each app's
 * VPN use. appFilter builds a new shownApps from apps on the filter's worker thread, then
 * publishes it and redraws, and rows are bound from shownApps. A row tap flips the app's isActive,
 * moves activeCount by one, saves the package names of all inactive apps through AppPrefs and
 * reports the new count. activeCount starts at 0 and only row taps change it here.
 */
package app.servers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.data.models.Application

/**
 * Rows of [shownApps]; a row click turns the app on or off for the VPN and saves the disabled set.
 */
class AppListAdapter(@JvmField val listener: ActiveCountListener) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    interface ActiveCountListener {
        fun onActiveCountChanged(count: Int)
    }

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.app_icon)
        val name: TextView = view.findViewById(R.id.app_name)
        val active: CheckBox = view.findViewById(R.id.app_active)
    }

    /** Every listed app. */
    @JvmField
    var apps: MutableList<Application> = ArrayList()

    /** The apps that match the search. */
    @JvmField
    var shownApps: ArrayList<Application> = ArrayList()

    /** A live view of [apps]. */
    @JvmField
    val allApps: List<Application> = object : AbstractList<Application>() {
        override val size: Int get() = apps.size
        override fun get(index: Int): Application = apps[index]
    }

    @JvmField
    var activeCount = 0

    @JvmField
    val appFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null or blank query becomes "", which every name contains, so clearing the search
            // shows all apps. The match ignores case, so "chr" matches "Chrome".
            val query = constraint?.toString()?.trim() ?: ""
            // Copied into an ArrayList because publishResults casts values back to that type.
            val found = ArrayList(apps.filter { it.name.contains(query, true) })
            return FilterResults().also { it.values = found; it.count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The list is replaced, not edited, so the whole data set has to be redrawn.
            shownApps = results.values as ArrayList<Application>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = shownApps[position]
        holder.icon.setImageDrawable(app.icon)
        holder.name.text = app.name
        holder.active.isChecked = app.isActive
        // The listener captures the app, not the position, so it acts on the app bound to this
        // holder. Rebinding the holder replaces the listener.
        holder.itemView.setOnClickListener {
            app.isActive = !app.isActive
            holder.active.isChecked = app.isActive
            // For example, with activeCount 5, turning an app off leaves 4.
            activeCount += if (app.isActive) 1 else -1
            // The set is built from apps, not shownApps, so apps hidden by the search stay
            // disabled.
            AppPrefs.saveDisabledApps(apps.filter { !it.isActive }.mapTo(HashSet()) { it.packageName })
            listener.onActiveCountChanged(activeCount)
        }
    }

    override fun getItemCount() = shownApps.size
}
