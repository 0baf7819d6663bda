package app.apps

import com.dorrirex.proxy.ind.activities.MainActivity

/**
 * Refreshes the activity after a screen changed what it shows: its menu (with the notifications item)
 * is rebuilt. [NotificationsFragment.DEFAULT_MODE] is the only mode.
 */
fun refreshActivity(activity: MainActivity, mode: Int) = activity.invalidateOptionsMenu()
