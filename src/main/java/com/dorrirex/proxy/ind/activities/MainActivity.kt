/*
 * Runs the app's main screen: a toolbar, a navigation drawer and a fragment container whose
 * content is swapped through showFragment or showHomeFragment, with an extra side column on
 * tablets. Drawer and toolbar picks either build a Titled fragment or launch an outside intent,
 * and currentFragment records what is on screen so back handling and state saving can use it.
 * Default servers are fetched into the local database at creation, and for non-free accounts on
 * phones again on each resume and on each matching local broadcast. Play immediate updates are
 * checked at creation, resumed in onResume, and a declined update is offered again from
 * onActivityResult.
 */
package com.dorrirex.proxy.ind.activities

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.utils.color
import com.mikepenz.iconics.utils.sizeDp
import com.onesignal.OneSignal
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.base.BaseMainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.databinding.ActivityMainBinding

import app.base.BaseApplication
import app.base.Titled
import app.apps.AllowedAppsFragment
import fragments.DocumentFragment
import app.apps.MainFragment
import app.apps.NotificationsFragment
import app.apps.ServersFragment
import app.apps.SettingsFragment
import app.network.NetworkProvider
import app.network.listDefaultServers
import app.strings.StringTable
import app.util.AppPrefs
import utils.RateHelper
import utils.ServerHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Acts as its own drawer and toolbar listener, so onCreate registers this for both and the
 * selection logic lives in the two overrides below.
 */
class MainActivity : BaseMainActivity<ActivityMainBinding>(), NavigationView.OnNavigationItemSelectedListener,
    Toolbar.OnMenuItemClickListener {

    /**
     * Lazy, so the manager is created on first use by checkForUpdate or onResume, once the
     * activity can serve as its context.
     */
    val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * One instance for the activity's lifetime, because onPause must unregister the same object
     * that onResume registered.
     */
    private val serverUpdateReceiver = ServerUpdateReceiver()

    /**
     * Starts as a MainFragment that is never attached; onCreate replaces it through
     * showHomeFragment or showFragment before anything reads it.
     */
    private var currentFragment: Titled = MainFragment()

    // Result of the in-app update flow
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 63 is the request code passed to startUpdateFlowForResult in checkForUpdate and
        // onResume, so only update-flow results land here and every other code goes to super.
        if (requestCode == 63) {
            // Any result other than RESULT_OK shows a dialog that cannot be dismissed by tapping
            // outside; OK calls checkForUpdate, which restarts the flow only if an immediate
            // update is still available, while Cancel just closes the dialog.
            if (resultCode != RESULT_OK) {
                val update: () -> Unit = {
                    checkForUpdate()
                }
                AlertDialog.Builder(this)
                    .setTitle(R.string.update_required)
                    .setMessage(R.string.update_required_message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ -> update() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun inflateBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Each branch yields a value; the fragment branches yield Titled fragments, while the contact
     * and share branches end in try/catch blocks that evaluate to Unit, so the is Titled check
     * below skips showFragment for them and only the drawer closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment = when (item.itemId) {
            R.id.nav_servers -> ServersFragment()

            R.id.nav_allowed_apps -> AllowedAppsFragment()

            R.id.nav_settings -> SettingsFragment()

            R.id.nav_notifications -> NotificationsFragment()

            // Terms and privacy both build a DocumentFragment and differ only in the string stored
            // under the same argument key.
            R.id.nav_terms -> {
                val key = StringTable.get(5192362036071889421L)
                DocumentFragment().apply {
                    val v = Bundle()
                    v.putString(StringTable.get(5192361151308626445L), key)
                    arguments = v
                }
            }

            R.id.nav_privacy -> {
                val key = StringTable.get(5192362070431627789L)
                DocumentFragment().apply {
                    val v = Bundle()
                    v.putString(StringTable.get(5192361151308626445L), key)
                    arguments = v
                }
            }

            R.id.nav_rate -> RateHelper.rateApp(this)


            // Builds an email intent from StringTable values, fills it with the address, subject
            // and body resources, and wraps it in a chooser; a missing handler and any other
            // exception each show their own toast instead of crashing.
            R.id.nav_contact -> {
                val intent = Intent(StringTable.get(5192362010302085645L)).apply {
                    data = Uri.parse(StringTable.get(5192361885748034061L))
                    putExtra(StringTable.get(5192361851388295693L), arrayOf(getString(R.string.dev_email)))
                    putExtra(StringTable.get(5192361606575159821L), getString(R.string.email_subject))
                    putExtra(StringTable.get(5192361482021108237L), getString(R.string.improve_us_body))
                }
                try {
                    startActivity(
                        Intent.createChooser(
                            intent,
                            StringTable.get(5192361370351958541L)
                        )
                    )
                } catch (ex: android.content.ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        StringTable.get(5192361327402285581L),
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (ex: Exception) {
                    Toast.makeText(
                        this,
                        StringTable.get(5192361237207972365L),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }


            // Shares a plain-text message formatted with packageName; if no app accepts
            // ACTION_SEND, a toast is shown instead.
            R.id.nav_share -> {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.share_message, packageName)
                )
                intent.type = "text/plain"
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this, R.string.no_app_event, Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                // Any unmatched id, the home item included, gives a fresh MainFragment.
                MainFragment()
            }
        }

        // The drawer closes for every item, including those that only launch intents, and
        // returning true lets the view mark the item as selected.
        binding.drawerLayout.closeDrawers()
        if (fragment is Titled) showFragment(fragment)
        return true
    }

    /**
     * An open drawer takes the first back press; after that, home finishes the activity, the
     * allowed-apps screen passes its state.changed flag on as stopped, and every other screen
     * returns home with false.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawers()
            return
        }
        when (currentFragment) {
            is MainFragment -> finish()
            is AllowedAppsFragment -> restoreOrShowHome(
                null, (currentFragment as AllowedAppsFragment).state.changed
            )
            else -> restoreOrShowHome(null, false)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        FirebaseCrashlytics.getInstance().log(StringTable.get(5192366863615130125L))
        super.onCreate(bundle)


        // The background fetch runs only when this boolean extra is absent or false; launches that
        // set it skip the initial server load.
        val fromVpnService = intent.getBooleanExtra(StringTable.get(5192366769125849613L), false)
        if (!fromVpnService) {
            lifecycleScope.launch(Dispatchers.Default) {
                loadServersFromServer()
            }
        }


        // Check for update
        checkForUpdate()

        // Android 13 notification runtime permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Notification posting needs a runtime permission from API 33, so the prompt is only
            // requested there.
            OneSignal.promptForPushNotifications(false, null)
        }

        // Top action bar menu
        binding.toolbar.inflateMenu(R.menu.options_menu)
        binding.toolbar.setNavigationIcon(R.drawable.ic_baseline_menu_24)
        binding.toolbar.setOnMenuItemClickListener(this)
        binding.toolbar.setNavigationOnClickListener {
            // Open sidebar
            binding.drawerLayout.openDrawer(GravityCompat.START)
        }

        val notificationsMenuItem = binding.toolbar.menu.findItem(R.id.menu_notifications)
        // These items use custom action views, which take the click themselves instead of reaching
        // the toolbar listener, so each view forwards it to onMenuItemClick; the !! requires the
        // menu resource to supply an action view or onCreate throws.
        notificationsMenuItem.actionView!!.setOnClickListener {
            onMenuItemClick(notificationsMenuItem)
        }

        // VIP button
        val vipMenuItem = binding.toolbar.menu.findItem(R.id.menu_vip)
        vipMenuItem.actionView!!.setOnClickListener {
            onMenuItemClick(vipMenuItem)
        }

        // Menu button that toggles the side bar
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        // Registering the toggle and calling syncState keeps its indicator in step with whether
        // the drawer is open.
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.navView.setCheckedItem(R.id.nav_home) // Setting Home on the first launch
        binding.navView.setNavigationItemSelectedListener(this)

        //Placing version number in left Menu
        binding.navView.getHeaderView(0).findViewById<TextView>(R.id.version).text =
            getString(
                R.string.version_1_s,
                StringTable.get(5192366726176176653L)
            )

        // Servers menu icon
        binding.navView.menu.findItem(R.id.nav_servers).icon = IconicsDrawable(
            this,
            FontAwesome.Icon.faw_server
        ).apply {
            val r = resources
            val t = theme
            // The getColor overload that takes a Theme exists only from API 23, so older devices
            // use the deprecated one-argument form.
            val primary = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                r.getColor(R.color.primary, t)
            } else {
                @Suppress("DEPRECATION")
                r.getColor(R.color.primary)
            }
            color = IconicsColor.colorInt(primary)
            sizeDp = 24
        }

        // A null bundle means a fresh start rather than a recreation, so the home screen is built
        // from scratch.
        if (bundle == null) {
            Timber.d(StringTable.get(5192366704701340173L))

            // Initial fragment: Home
            showHomeFragment(null)

            // Opened from a notification: show the notifications list and dismiss it
            if (intent != null && intent.action == StringTable.get(5192366614507026957L)) {
                // The id is read as a Long with -1 as the default and narrowed with toInt for
                // cancel, e.g. 7L cancels notification 7; home is added first, so the
                // notifications screen then replaces it in the container.
                val broadcastNotificationId = intent.getLongExtra(StringTable.get(5192366507132844557L), -1L)
                showFragment(NotificationsFragment())
                NotificationManagerCompat.from(this).cancel(broadcastNotificationId.toInt())
            }
        } else {
            // Restoring the fragment shown before recreation
            val fragment = supportFragmentManager
                .getFragment(bundle, StringTable.get(5192362869295544845L))
            // The fragment comes back from the key that onSaveInstanceState wrote; this local
            // shadows the field, which showFragment then sets.
            val currentFragment = fragment as Titled
            Timber.d(StringTable.get(5192366043276376589L) + currentFragment.describe())
            showFragment(currentFragment)
        }
    }


    override fun onDestroy() {
        Timber.d(StringTable.get(5192362512813259277L))
        super.onDestroy()
    }

    // Top toolbar menu item click
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_notifications -> showFragment(NotificationsFragment())
            R.id.menu_vip -> Toast.makeText(this, R.string.thank_you, Toast.LENGTH_SHORT).show()
            else -> return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        Timber.d(StringTable.get(5192363139878484493L))
        // Mirrors the registration in onResume, so no broadcast reaches the activity while it is
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serverUpdateReceiver)
    }

    override fun onResume() {
        super.onResume()

        // A missing preference counts as a free account; free accounts and tablets return here and
        // skip receiver registration, the server reload and the update resume below.
        val isFreeAccount = AppPrefs.getPrefs().getBoolean(AppPrefs.KEY_FREE_ACCOUNT, true)
        if (isFreeAccount || BaseApplication.isTablet) {
            return
        }

        val intentFilter = IntentFilter().apply {
            addAction(StringTable.get(5192363268727503373L))
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(serverUpdateReceiver, intentFilter)

        reloadServers()

        // Resume an immediate update that was already started
        val taskUpdate = appUpdateManager.appUpdateInfo
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate update started earlier is
        // still running, so the flow is reopened with the same code 63; exceptions from starting
        // it are swallowed.
        val onPlanUpdated: (AppUpdateInfo) -> Unit = { update ->
            if (update.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(update, AppUpdateType.IMMEDIATE, this, 63)
                } catch (ignored: Exception) {
                }
            }
        }

        taskUpdate.addOnSuccessListener(onPlanUpdated)

    }

    /**
     * Saves the shown fragment under the key that onCreate reads back; putFragment requires the
     * fragment to be currently in this fragment manager.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        Timber.d(StringTable.get(5192363011029465613L))
        supportFragmentManager.putFragment(
            bundle,
            StringTable.get(5192362869295544845L),
            currentFragment as Fragment
        )
    }

    override fun onStart() {
        super.onStart()

        val isFreeAccount = AppPrefs.getPrefs().getBoolean(AppPrefs.KEY_FREE_ACCOUNT, true)
        if (!isFreeAccount) {
            val application = BaseApplication.instance
        }
    }

    // Moves the guideline between the left panel and the side panel
    fun setGuidelinePercent(percent: Float) {
        // guidePercent places the guideline at that fraction of the layout's size along its axis,
        // e.g. 0.4f puts it 40% in; the params are assigned back so the new value takes effect.
        val layoutParams = binding.guidelineMiddle?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.guidePercent = percent
        binding.guidelineMiddle?.layoutParams = layoutParams
    }

    fun showFragment(fragment: Titled) {
        Timber.d(StringTable.get(5192364071886387725L))
        // Fragment equality is identity, so this returns early only when the same instance is
        // shown again, not for a new instance of the same class.
        if (currentFragment == fragment) {
            return
        }
        currentFragment = fragment
        binding.toolbar.setTitle(getString(currentFragment.titleRes()))

        // Two columns for tablets
        if (BaseApplication.isTablet) {
            // On tablets home gets the two-column layout with the side panel and the guideline at
            // 0.4; every other screen hides both and sets the guideline to 0 so the main column
            // takes the full width.
            if (currentFragment is MainFragment) {
                binding.fragmentSide?.visibility = View.VISIBLE
                binding.guidelineMiddle?.visibility = View.VISIBLE

                setGuidelinePercent(0.4f)
            } else {
                binding.fragmentSide?.visibility = View.GONE
                binding.guidelineMiddle?.visibility = View.GONE

                setGuidelinePercent(0f)
            }
        }

        // Uses replace without addToBackStack, so back navigation goes through onBackPressed
        // rather than the fragment back stack.
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(
            R.id.fragment_container,
            currentFragment as Fragment,
            currentFragment.toString()
        )
        ft.commit()
    }

    /**
     * Unlike showFragment this adds rather than replaces and puts the transaction on the back
     * stack; on tablets it also places a ServersFragment in the side container.
     */
    private fun showHomeFragment(bundle: Bundle?) {
        Timber.d(StringTable.get(5192364780555991565L))
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        val TAG = StringTable.get(5192364716131482125L)

        val fragment = MainFragment()
        fragment.arguments = bundle
        currentFragment = fragment

        binding.toolbar.setTitle(getString(currentFragment.titleRes()))
        ft.add(R.id.fragment_container, currentFragment as MainFragment, currentFragment.toString())
        if (BaseApplication.isTablet) {
            ft.add(
                R.id.fragment_side,
                ServersFragment(),
                StringTable.get(5192364192145472013L)
            )
        }
        ft.addToBackStack(null)
        ft.commit()
    }

    /**
     * Reuses an existing MainFragment found by tag when there is one, storing the stopped flag in
     * its arguments (in a new Bundle if none was given); with no such fragment it builds home from
     * the bundle instead.
     */
    fun restoreOrShowHome(bundle: Bundle?, stopped: Boolean) {
        // Restoring previous view of the fragments
        val frag = supportFragmentManager
            .findFragmentByTag(StringTable.get(5192321014839245325L)) as MainFragment?
        Timber.d(StringTable.get(5192365308836968973L) + frag?.view)
        if (frag == null) showHomeFragment(bundle)
        else {
            val b = bundle ?: Bundle()
            b.putBoolean(StringTable.get(5192365201462786573L), stopped)
            frag.arguments = b

            val current = currentFragment
            // On a tablet already showing home, the existing fragment is refreshed in place, since
            // showFragment would return early for that same instance anyway.
            if (BaseApplication.isTablet && current is MainFragment) {
                current.refresh()
            } else showFragment(frag)
        }
    }

    fun navigate(bundle: Bundle?, stopped: Boolean) = restoreOrShowHome(bundle, stopped)

    companion object {
        const val DEFAULT_SCREEN = 0
    }

    /**
     * Runs asynchronously; only when an update is available and the immediate type is allowed does
     * it open the full-screen flow, whose result arrives in onActivityResult with code 63.
     */
    private fun checkForUpdate() {
        val taskUpdate = appUpdateManager.appUpdateInfo
        taskUpdate.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, 63)
            }
        }
    }

    /**
     * Tied to lifecycleScope, so the fetch and any pending retries are cancelled when the activity
     * is destroyed.
     */
    private fun reloadServers() {
        lifecycleScope.launch(Dispatchers.IO) {
            loadServersFromServer()
        }
    }

    // Fetches the default servers and stores them; retries after a pause on failure
    private suspend fun loadServersFromServer() {
        // On success the table is cleared, refilled with the new list, and only then is
        // ServerHelper told, so it runs after the stored list has been replaced.
        try {
            val res = NetworkProvider.getApiService(this).listDefaultServers()
            val defaultServers = res.body()
            if (res.isSuccessful && defaultServers != null) {
                withContext(Dispatchers.IO) {
                    AppDB.getInstance(this@MainActivity)
                        .serverDao().apply {
                            deleteAll()
                            insertAll(defaultServers)
                            ServerHelper.onServersLoaded(this@MainActivity, defaultServers)
                        }
                }
            } else {
                // A failed response or an empty body is turned into an exception, so it takes the
                // same log-wait-retry path as a network error.
                throw Exception(StringTable.get(5192365965966965261L))
            }
        } catch (ex: Exception) {
            Timber.e(ex)
            Timber.d(StringTable.get(5192365824233044493L))
            // Waits 5000 ms and calls itself again, with no limit on attempts, until a load
            // succeeds or the coroutine is cancelled.
            delay(5000)
            loadServersFromServer()
        }
    }

    /**
     * Inner class so it can reach reloadServers and currentFragment of the enclosing activity.
     */
    private inner class ServerUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Timber.d(StringTable.get(5192368688976230925L))
            // Broadcasts whose action differs from the one registered in onResume are ignored.
            if (intent?.action != StringTable.get(5192363268727503373L)) return
            reloadServers()
            // Reload the list when the notifications screen is visible
            val fragment = currentFragment
            // Only a visible notifications screen is reloaded; any other fragment gets just the
            // server refresh.
            if (fragment is NotificationsFragment) {
                fragment.loadNotifications()
            }
        }
    }
}
