/*
 * Shows the stored server list. onViewCreated attaches the adapter and wires the back and refresh
 * buttons, then reads the database on the IO dispatcher. showServers passes the rows to
 * SetServersListCoroutine on the main thread. ServersRefreshTask first runs
 * ServerListUpdater.refresh and then the same showServers path, so both loads share one display
 * step.
 */
package app.apps

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.servers.ServersAdapter
import app.util.ServerListUpdater
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.data.db.AppDB
import databinding.ServersBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServersFragment : BaseFragment<ServersBinding>() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * lazy defers the adapter until first use, because requireContext throws before the fragment
     * is attached.
     */
    val serversAdapter = lazy { ServersAdapter(requireContext(), ServerSelectHandler(this)) }

    override val titleRes: Int
        get() = R.string.servers

    override val title: String
        get() = "ServersFragment"

    override fun createBinding(): ServersBinding {
        return ServersBinding.inflate(requireActivity().layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.back.setOnClickListener(RefreshClickListener(this, 0))
        binding.refresh.setOnClickListener(RefreshClickListener(this, 1))
        binding.serversList.adapter = serversAdapter.value

        // The context is taken on the main thread while the view exists, so the IO coroutine never
        // calls requireContext itself.
        val context = requireContext()
        // The view lifecycle scope cancels this load when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            showServers(context)
        }
    }

    // The stored servers go to the list on the main thread, behind the auto entry.
    suspend fun showServers(context: Context) {
        val servers = AppDB.getInstance(context).serverDao().getAll()
        // The list update runs on the main thread, while getAll runs on whatever dispatcher called
        // showServers.
        withContext(Dispatchers.Main) {
            SetServersListCoroutine(this@ServersFragment, servers).run()
        }
    }

    /** The refresh button's task: fetches the list into the database, then shows it. */
    class ServersRefreshTask(
        private val fragment: ServersFragment,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // requireContext throws if the fragment is detached by the time the task runs.
            val context = fragment.requireContext()
            ServerListUpdater.refresh(context)
            fragment.showServers(context)
        }
    }
}
