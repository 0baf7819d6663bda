package app.servers

import android.view.View

// A long press selects the row's server as a tap does.
class ServerLongClickListener(
    private val adapter: ServersAdapter,
    private val holder: ServersAdapter.ServerViewHolder,
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        adapter.onServerClick(adapter.servers[holder.bindingAdapterPosition])
        return true
    }
}
