package app.servers

import android.view.View

// The row and its options button both select the row's server.
class ServerClickListener(
    private val holder: ServersAdapter.ServerViewHolder,
    private val adapter: ServersAdapter,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.onServerClick(adapter.servers[holder.bindingAdapterPosition])
    }
}
