/*
 * Shows the stored notifications as a list, reading them from the app database on the IO
 * dispatcher and then switching to the main thread to toggle the loading, list and empty-state
 * views. The adapter's two callbacks either mark an entry read and cancel its system notification,
 * or delete it, each in a background coroutine. Once the list is shown, the repository syncs and
 * the hosting activity is refreshed on the activity's own scope.
 */
package app.apps

import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.databinding.NotificationsBinding
import app.servers.NotificationAdapter
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Notification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationsFragment : BaseFragment<NotificationsBinding>() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    val screenName: String = "NotificationsFragment"

    val repository by lazy {
        AppDB.getInstance(requireContext()).notificationDao()
    }


    override val title: String
        get() = screenName

    /**
     * Every new view reloads the list from the database.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = loadNotifications()

    fun loadNotifications() {
        // The view lifecycle scope cancels this load when the view is destroyed, so binding is not
        // touched after that point.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val notifications =
                repository.getNotifications() as ArrayList<Notification>
            withContext(Dispatchers.Main) {
                binding.loading.isVisible = false
                if (notifications.isNullOrEmpty()) {
                    binding.notifications.isVisible = false
                    binding.noNotifications.isVisible = true
                } else {
                    val adapter = NotificationAdapter(
                        notifications, { it ->
                            lifecycleScope.launch(Dispatchers.IO) {
                                repository.markRead(it)
                                val notificationManager =
                                    NotificationManagerCompat.from(requireContext())
                                // The same id that markRead receives, narrowed with toInt, is used
                                // as the system notification id.
                                notificationManager.cancel(it.toInt())
                            }
                        },
                        {
                            lifecycleScope.launch(Dispatchers.IO) {
                                repository.deleteNotification(it)
                            }
                        })
                    binding.notifications.adapter = adapter
                    binding.notifications.isVisible = true
                    binding.noNotifications.isVisible = false
                }
            }
            // Sync runs only after the list is bound, still on IO, so the rows shown come from
            // before the sync.
            repository.sync()
            (activity as MainActivity?)?.let { mainActivity ->
                mainActivity.lifecycleScope.launch(Dispatchers.Main) {
                    refreshActivity(mainActivity, DEFAULT_MODE)
                }
            }
        }
    }

    override fun createBinding(): NotificationsBinding {
        // The view is inflated with the activity's inflater and no parent.
        return NotificationsBinding.inflate(requireActivity().layoutInflater)
    }

    override val titleRes: Int
        get() = R.string.notifications

}
