/*
 * Drives the main connect screen by binding to VPNService in onResume and unbinding in onPause.
 * While bound, the fragment acts as the service's timer listener, state callback and auth handler,
 * and is registered with DeviceUtils for state and byte-count updates. A tap on the connect
 * control runs connect(): if a tunnel is up or has failed, it tears it down, after an interstitial
 * ad when one is ready. Otherwise it checks the network, shows the pulsing connecting state, asks
 * for VPN consent if needed and starts the service with the selected server's id. The selected
 * server comes from saved state, the last saved id or the automatic server, and restoreServer()
 * draws it; callbacks from the service are moved onto the UI thread before they touch views.
 */
package app.apps

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import vpn.callbacks.VpnServiceCallback
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.db.AppDB
import com.dorrirex.proxy.ind.data.models.Server
import com.dorrirex.proxy.ind.services.VPNService
import app.ads.DefaultInterstitialListener
import app.base.AppState
import app.base.BaseFragment
import app.core.DeviceUtils
import app.core.VpnEvents
import app.core.VpnLevel
import app.core.VpnProfile
import app.dao.ServerRepoDao
import app.databinding.MainBinding
import app.dispatch.DispatchRunnable
import app.helpers.ResetInterpolator
import timer.VpnTimer
import app.logging.Logger
import app.strings.StringTable
import app.util.AppPrefs
import app.util.ServerListUpdater
import app.util.SizeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.math.max

/**
 * Implements the DeviceUtils and VPNService listener interfaces, so the same instance is handed to
 * the service and to the DeviceUtils lists, and removed from them again in onPause,
 * onServiceDisconnected and onDestroy.
 */
class MainFragment : BaseFragment<MainBinding>(), DeviceUtils.StateListener, DeviceUtils.ByteCountListener,
    VPNService.TimerListener, VpnEvents.TagProvider, VpnEvents.AuthHandler {
    @JvmField
    var vpnService: VPNService? = null
    /**
     * Set right after bindService in onResume, so onPause calls unbindService only when a bind is
     * outstanding and never twice for one bind.
     */
    private var bound = false
    /**
     * Decoded once per instance and returned as titleString.
     */
    private val tag = StringTable.decode(5192321014839245325L)
    override val titleRes: Int
        get() = R.string.app_name
    override val titleString: String
        get() = tag
    /**
     * Starts as the automatic server and is replaced by the coroutine in onViewCreated and by
     * restoreServer; its id is what onVpnPermissionResult sends to the service.
     */
    var selectedServer = Server.auto()

    val reviewManager: ReviewManager by lazy { ReviewManagerFactory.create(requireContext()) }
    /**
     * The Lazy object is kept apart from the delegate; the first read of serverRepo calls
     * requireContext(), so it must happen while the fragment is attached.
     */
    private val serverRepoLazy = lazy { AppDB.getInstance(requireContext()).serverDao() }
    val serverRepo: ServerRepoDao by serverRepoLazy

    @JvmField
    val pulseAnimator = ValueAnimator.ofFloat(0f, 1f)

    override fun createBinding(): MainBinding {
        return MainBinding.inflate(requireActivity().layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.connectLayout.setOnClickListener { connect() }
        binding.connect?.setOnClickListener { connect() }

        // load ironsource ads
        IronSource.loadInterstitial()
        // createBanner is given the host as an Activity, so the fragment's context must be an
        // Activity when the view is created.
        val adView = IronSource.createBanner(context!! as Activity, ISBannerSize.BANNER)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Inserted at index 0 of the ad container, full width and wrapping its height, before
        // loadBanner fills it.
        binding.adView!!.addView(adView, 0, lp)
        IronSource.loadBanner(adView)

        binding.info?.setOnClickListener(ControlClickListener(this, 2))
        binding.moreTime.setOnClickListener(ControlClickListener(this, 3))
        // The server row opens ServersFragment through the host activity; a chosen server comes
        // back through this fragment's arguments and restoreServer.
        binding.layoutServer!!.setOnClickListener {
            (activity as MainActivity?)?.showFragment(ServersFragment())
        }

        // we need to restore the last chosen server
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // this should be the value we had before rotation/etc
            selectedServer = savedInstanceState?.let {
                // The first non-null source wins: the Server saved in the bundle, then the
                // repository row for the last saved id (-1 when no id was stored), then
                // Server.auto(). For example, with no bundle and no stored id, findById(-1) yields
                // nothing and the automatic server is used.
                it.getSerializable(StringTable.decode(5192319318327163405L)) as Server
            }
                // or use the last saved server
                ?: serverRepo.findById(AppPrefs.getPrefs().getInt(AppPrefs.KEY_LAST_SERVER, -1)) ?:
                // or use the automatic server
                Server.auto()

            // restoreServer touches views and may show a dialog, so it runs on the main dispatcher
            // after the IO lookup.
            withContext(Dispatchers.Main) {
                restoreServer()
            }
        }
    }

    /**
     * Binds on every resume. The connection callback then wires the service hooks and listeners
     * again, because onPause removes them.
     */
    override fun onResume() {
        super.onResume()

        // let's bind to our service
        Intent(requireContext(), VPNService::class.java).let {
            requireContext().bindService(it, vpnConnection, Context.BIND_AUTO_CREATE)
            bound = true
        }

        // refresh server list on resume, as long as we're disconnected
        when (DeviceUtils.lastLevel) {
            // The server list is refreshed only when the last level is AUTH_FAILED or
            // DISCONNECTED. Every other level skips the refresh.
            VpnLevel.LEVEL_AUTH_FAILED,
            VpnLevel.LEVEL_DISCONNECTED -> viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                ServerListUpdater.refresh(requireContext())
            }
            else -> {
            }
        }
    }

    /**
     * Mirrors onResume: the service is unbound, and the fragment leaves both DeviceUtils listener
     * lists so no update reaches a paused view.
     */
    override fun onPause() {
        super.onPause()
        if (bound) {
            requireContext().unbindService(vpnConnection)
            bound = false
        }
        // Each removal locks on the DeviceUtils class, the same lock onServiceConnected holds when
        // it adds the byte-count listener.
        synchronized(DeviceUtils::class.java) {
            DeviceUtils.stateListeners.remove(this)
        }
        synchronized(DeviceUtils::class.java) {
            DeviceUtils.byteCountListeners.remove(this)
        }
    }

    /**
     * Runs after the last onPause, so the service may still hold references to this fragment.
     */
    override fun onDestroy() {
        // Unbinding leaves the service's callbacks set; drop them unless a newer fragment holds them.
        vpnService?.takeIf { it.listener == this }?.run { listener = null; stateCallback = null; authHandler = null }
        super.onDestroy()
    }

    /**
     * Uses the same decoded key that onViewCreated reads back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(StringTable.decode(5192319318327163405L), selectedServer)
    }

    val vpnConnection = object : ServiceConnection {
        // Once the binder arrives, the service's three hooks point at this fragment, the state
        // listener is added, and the current traffic totals are drawn at once instead of waiting
        // for the next byte-count event.
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Bind our service to the exposed binder
            vpnService = (binder as VPNService.LocalBinder).service
            vpnService!!.listener = this@MainFragment
            vpnService!!.stateCallback = this@MainFragment
            vpnService!!.authHandler = this@MainFragment
            DeviceUtils.addStateListener(this@MainFragment)
            synchronized(DeviceUtils::class.java) {
                // getLastDiff returns the current and previous samples. Negative differences are
                // clamped to zero, so current.received 500 with previous.received 700 reports 0,
                // not -200.
                DeviceUtils.trafficHistory.getLastDiff(null).run {
                    updateByteCount(
                        current.received,
                        current.sent,
                        max(0L, current.received - previous.received),
                        max(0L, current.sent - previous.sent)
                    )
                }
                // onServiceConnected runs after every bind. The contains check keeps this fragment
                // in the list at most once, and onPause takes it out again.
                if (!DeviceUtils.byteCountListeners.contains(this@MainFragment)) {
                    DeviceUtils.byteCountListeners.add(this@MainFragment)
                }
            }
        }

        // Clears the hooks wired in onServiceConnected and drops the reference, so later calls
        // through vpnService?. do nothing until the next connection.
        override fun onServiceDisconnected(name: ComponentName) {
            vpnService!!.listener = null
            vpnService!!.stateCallback = null
            vpnService!!.authHandler = null
            vpnService = null
        }
    }

    /**
     * Registered while the fragment is being constructed, which the Activity Result API requires.
     * The consent screen's result code is forwarded unchanged to onVpnPermissionResult.
     */
    private val vpnPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onVpnPermissionResult(it.resultCode)
    }

    /**
     * Ignored once the fragment is detached. Otherwise the raw state text is posted to the UI
     * thread before the views are updated.
     */
    override fun onStateChanged(state: String?, level: VpnLevel) {
        if (isAdded) {
            (activity as MainActivity?)?.runOnUiThread {
                // Note: getString() needs the fragment to be added
                binding.tvLog.text = state
                // run() is called directly, so DispatchRunnable executes inside this UI-thread
                // block rather than being scheduled.
                DispatchRunnable(state, 26, this).run()
            }
        }
    }

    /**
     * A retry count above zero switches the status label to the retrying text that includes
     * AppPrefs.getMaxRetries().
     */
    override fun onRetryCount(retryCount: Int) {
        (activity as MainActivity?)?.runOnUiThread {
            showConnectingState(retryCount)
        }
    }

    override fun onTimerFinished() {
        (activity as MainActivity?)?.runOnUiThread {
            showDisconnectedState()
        }
    }

    /**
     * The progress value is a percentage of totalTime. For example, timeLeft 5,400,000 ms and
     * totalTime 7,200,000 ms give 75, and the label reads 01:30:00 (5400 s is 90 min: 1 hour and
     * 30 minutes, 0 seconds).
     */
    override fun updateTimeLeft(timer: VpnTimer) {
        if (isAdded) {
            // update UI with time left
            binding.timeLeftProgress.progress = (timer.timeLeft.toFloat() / timer.totalTime * 100).toInt()
            binding.timeLeft.text = getString(
                R.string.time_left, String.format(
                    Locale.getDefault(), "%02d:%02d:%02d",
                    (timer.timeLeft / 1000 / 60) / 60,
                    (timer.timeLeft / 1000 / 60) % 60,
                    timer.timeLeft / 1000 % 60
                )
            )
        }
    }

    /**
     * Shows only the running totals, formatted by SizeFormatter. The update is launched on the
     * main dispatcher because the callback may arrive from any thread.
     */
    override fun updateByteCount(inB: Long, outB: Long, diffIn: Long, diffOut: Long) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val info = binding.infoLayout
            info.dataDown.text = getString(
                R.string.data_down,
                SizeFormatter.format(inB, resources)
            )
            info.dataUp.text = getString(
                R.string.data_up,
                SizeFormatter.format(outB, resources)
            )
        }
    }

    /**
     * Builds a credentials dialog, prefilled from stored preferences, when the service asks for a
     * password; nothing happens if the fragment is detached.
     */
    override fun onPasswordRequest(profile: VpnProfile, callback: VpnServiceCallback) {
        if (!isAdded) {
            return
        }
        val entry: TextView = EditText(requireContext())
        entry.setSingleLine()
        entry.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        entry.transformationMethod = PasswordTransformationMethod()
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setTitle(getString(R.string.pw_request_dialog_title, getString(R.string.password)))
        dialog.setMessage(getString(R.string.pw_request_dialog_prompt, profile.name))
        // The dialog's content view holds the username and password fields and the save and
        // show-password checkboxes.
        val credentialsView = layoutInflater.inflate(R.layout.userpass_layout, null, false)
        val username = credentialsView.findViewById<EditText>(R.id.username)
        val password = credentialsView.findViewById<EditText>(R.id.password)
        val saveCredentials = credentialsView.findViewById<CheckBox>(R.id.save_credentials)
        val showPassword = credentialsView.findViewById<CheckBox>(R.id.show_password)
        // The stored username and password are written into the profile before being shown. When
        // the preference is absent, or the read gives null, a decoded default is used instead.
        profile.username = AppPrefs.getPrefs().getString(AppPrefs.KEY_USERNAME, StringTable.decode(5192312111372040717L))
            ?: StringTable.decode(5192312107077073421L)
        profile.password = AppPrefs.getPrefs().getString(AppPrefs.KEY_PASSWORD, StringTable.decode(5192312102782106125L))
            ?: StringTable.decode(5192312098487138829L)
        username.setText(profile.username)
        password.setText(profile.password)
        // The save box starts checked unless the stored username equals the decoded value.
        saveCredentials.isChecked = profile.username != StringTable.decode(5192315233813264909L)
        // Toggling the show-password box changes how the password field displays its text.
        showPassword.setOnCheckedChangeListener(PasswordVisibilityListener(password))
        dialog.setView(credentialsView)
        // OK hands both fields, the save choice and the service's callback to
        // CredentialsSaveListener.
        dialog.setPositiveButton(android.R.string.ok, CredentialsSaveListener(username, password, saveCredentials, callback))
        dialog.setNegativeButton(android.R.string.cancel) { d, which ->
            // the service ends this attempt: no timer, no "connecting" notification
            disconnectVpn()
            PasswordCancelListener().onClick(d, which)
        }
        (activity as MainActivity?)?.runOnUiThread {
            // The dialog is shown through the host's runOnUiThread; nothing is shown if the
            // fragment has no MainActivity.
            dialog.show()
        }
    }

    /**
     * RESULT_OK starts the service unless a tunnel is already active. RESULT_CANCELED reports the
     * refusal as a DISCONNECTED state and, on Android N and later, offers the VPN settings screen.
     */
    fun onVpnPermissionResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                val context = requireContext()
                val server = selectedServer
                if (!DeviceUtils.isVpnActive()) {
                    Logger.instance.debug(StringTable.decode(5192320486558267917L))
                    val intent = Intent(context, VPNService::class.java)
                    // The action and extra key are decoded strings the service reads. The extra
                    // carries selectedServer.id.
                    intent.action = StringTable.decode(5192320422133758477L)
                    intent.putExtra(StringTable.decode(5192320379184085517L), server.id)
                    try {
                        // Android O and later require startForegroundService for a service started
                        // from here. Any exception is printed and not rethrown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(intent)
                        } else {
                            context.startService(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                // Publishes the cancellation through DeviceUtils, which moves the last level to
                // DISCONNECTED, so the next tap on connect takes the connect path.
                DeviceUtils.updateStateString(
                    StringTable.decode(5192320297579706893L),
                    StringTable.decode(5192320168730688013L),
                    R.string.state_user_vpn_permission_cancelled,
                    VpnLevel.LEVEL_DISCONNECTED
                )

                // The dialog cannot be dismissed by tapping outside it; only the settings or
                // cancel buttons close it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Prompt users to disable always-on VPN, so our app works again
                    val context = requireContext()
                    AlertDialog.Builder(context).run {
                        setMessage(R.string.nought_alwayson_warning)
                        setPositiveButton(R.string.open_settings) { dialog, id ->
                            val intent = Intent()
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.action = Settings.ACTION_VPN_SETTINGS
                            } else {
                                intent.action = Settings.ACTION_WIRELESS_SETTINGS
                            }
                            context.startActivity(intent)
                        }
                        setNegativeButton(android.R.string.cancel, null)
                        setCancelable(false)
                        create().show()
                    }
                }
            }
        }
    }

    /**
     * Works as a toggle. When the tunnel is up or flagged as failed, the call ends in teardown;
     * otherwise it starts a connection.
     */
    fun connect() {
        Logger.instance.debug(
            StringTable.decode(5192320091421276685L) + DeviceUtils.lastLevel + " " + vpnService?.connectionFailed
        )
        val authFailed = DeviceUtils.lastLevel == VpnLevel.LEVEL_AUTH_FAILED
        val isDisconnected = DeviceUtils.lastLevel == VpnLevel.LEVEL_DISCONNECTED
        // Any level other than AUTH_FAILED or DISCONNECTED counts as up, and connectionFailed
        // forces teardown at any level. For example, CONNECTED tears down, while DISCONNECTED with
        // connectionFailed false goes on to connect.
        if ((!authFailed && !isDisconnected) || vpnService?.connectionFailed == true) {
            // When an ad is ready, teardown waits for the ad to close; InterstitialCloseListener
            // then disconnects. The method returns here without stopping the VPN.
            if (IronSource.isInterstitialReady()) {
                // show an ad; the VPN is stopped once it is closed
                IronSource.showInterstitial("DefaultInterstitial")
                IronSource.setLevelPlayInterstitialListener(InterstitialCloseListener(this))
                return
            } else {
                // With no ad ready, another ad is requested for later, the VPN stops now, and the
                // review flow is shown only if its request succeeds.
                IronSource.loadInterstitial()
                Logger.instance.debug(StringTable.decode(5192320009816898061L))
                disconnectVpn()
                reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        reviewManager.launchReviewFlow(requireActivity(), task.result)
                    }
                }
                return
            }
        }

        val context = requireContext()
        // Online means the active network exists, is available and is connected; any exception
        // from the lookup counts as offline.
        val isOnline = try {
            val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val info = cm?.activeNetworkInfo
            info != null && info.isAvailable && info.isConnected
        } catch (e: Exception) {
            false
        }

        if (!isOnline) {
            Logger.instance.debug(
                StringTable.decode(5192319743528925709L)
            )
            Toast.makeText(requireContext(), R.string.log_no_internet, Toast.LENGTH_SHORT).show()
            return
        }

        // The first-connect flag is written false once and left alone after that.
        if (AppPrefs.getPrefs().getBoolean(AppPrefs.KEY_FIRST_CONNECT, true)) {
            AppPrefs.getPrefs().edit().putBoolean(AppPrefs.KEY_FIRST_CONNECT, false).apply()
        }

        // The connecting state is shown before the consent screen, so it stays visible while the
        // user decides.
        showConnectingState(0)

        // Replaces any earlier interstitial listener with DefaultInterstitialListener, so closing
        // this ad does not disconnect.
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial("DefaultInterstitial")
            IronSource.setLevelPlayInterstitialListener(DefaultInterstitialListener())
        } else {
            IronSource.loadInterstitial()
        }

        // VpnService.prepare returns an intent when user consent is still needed and null when it
        // has already been granted. Only in the first case is the consent screen launched.
        val needsPermission = VpnService.prepare(requireContext())?.run {
            vpnPermissionLauncher.launch(this)
            true
        } ?: false

        // While the consent screen is open, the state is WAITING_FOR_USER_INPUT; the real start
        // happens when the result reaches onVpnPermissionResult.
        if (needsPermission) {
            DeviceUtils.updateStateString(
                StringTable.decode(5192319631859776013L),
                StringTable.decode(5192319545960430093L),
                R.string.state_user_vpn_permission,
                VpnLevel.LEVEL_WAITING_FOR_USER_INPUT
            )
        } else {
            // We already have permissions, so let's connect
            onVpnPermissionResult(Activity.RESULT_OK)
        }
    }

    /**
     * Of all the callbacks, only onAdClosed acts: it requests the next ad, stops the VPN through
     * the fragment and asks for a review.
     */
    class InterstitialCloseListener(private val fragment: MainFragment) :
        LevelPlayInterstitialListener {
        override fun onAdReady(adInfo: AdInfo) {
        }

        override fun onAdLoadFailed(error: IronSourceError) {
        }

        override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
        }

        override fun onAdClicked(adInfo: AdInfo) {
        }

        override fun onAdOpened(adInfo: AdInfo) {
        }

        override fun onAdClosed(adInfo: AdInfo) {
            IronSource.loadInterstitial()
            Logger.instance.debug(StringTable.decode(5192323226747402765L))
            fragment.disconnectVpn()
            fragment.reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    fragment.reviewManager.launchReviewFlow(fragment.requireActivity(), task.result)
                }
            }
        }

        override fun onAdShowSucceeded(adInfo: AdInfo) {
        }
    }

    /**
     * On close, it requests the next interstitial and shows a short toast with a decoded message;
     * its other callbacks do nothing.
     */
    class ToastOnCloseListener(private val fragment: MainFragment) : LevelPlayInterstitialListener {
        override fun onAdClosed(adInfo: AdInfo) {
            IronSource.loadInterstitial()
            Toast.makeText(fragment.context!!, StringTable.decode(5192322363458976269L), Toast.LENGTH_SHORT).show()
        }

        override fun onAdClicked(adInfo: AdInfo) {
        }

        override fun onAdLoadFailed(error: IronSourceError) {
        }

        override fun onAdOpened(adInfo: AdInfo) {
        }

        override fun onAdReady(adInfo: AdInfo) {
        }

        override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {
        }

        override fun onAdShowSucceeded(adInfo: AdInfo) {
        }
    }

    /**
     * Hides the info card and resets the info button's icon and accessibility text.
     */
    fun hideInfoCard() {
        binding.infoLayout.cardLayout.visibility = View.GONE
        binding.info?.setImageResource(R.drawable.ic_baseline_error_24)
        binding.info?.contentDescription = getString(R.string.close_info_description)
    }

    // Update the server's name in the UI
    fun restoreServer() {
        // use new server info if the server object is filled into our arguments. update UI & server config
        (arguments?.get(StringTable.decode(5192319142233504269L)) as Server? ?: selectedServer)
            ?.run {
                selectedServer = this
                binding.locationFlag?.run {
                    // The flag is drawn only when the placeholder drawable resolves; otherwise the
                    // image is cleared.
                    val placeholder = this@MainFragment.getDrawable(2131165322)
                    setImageDrawable(
                        if (placeholder != null) selectedServer.getFlagDrawable(
                            requireContext(),
                            placeholder
                        ) else null
                    )
                }
                binding.locationTitle?.run {
                    text = selectedServer.getLocationName(requireContext())
                }
                // A blank city hides the subtitle instead of leaving an empty line.
                val city = selectedServer.city
                if (city.isBlank()) binding.locationSubtitle?.visibility =
                    View.GONE
                else {
                    binding.locationSubtitle?.visibility = View.VISIBLE
                    binding.locationSubtitle?.text = city
                }
            }

        // ask the user to disconnect the running tunnel
        if (DeviceUtils.isVpnActive()) {
            // The flag is removed from the arguments before the dialog opens, so a later refresh
            // or resume does not ask again.
            if (arguments?.getBoolean(StringTable.decode(5192365201462786573L), false) == true) {
                arguments?.remove(
                    StringTable.decode(5192365201462786573L)
                )
                AlertDialog.Builder(requireContext()).run {
                    setTitle(R.string.disconnect_alert_title)
                    setMessage(R.string.apps_using_change_disconnect_alert_message)
                    setPositiveButton(android.R.string.ok) { dialog, id ->
                        disconnectVpn()
                    }
                    setNegativeButton(android.R.string.cancel, null)
                    setCancelable(false)
                    create().show()
                }
            }
        }
    }

    /**
     * Returns without changing anything while connectionFailed is set; disconnectVpn clears that
     * flag first so this reset goes through.
     */
    fun showDisconnectedState() {
        if (vpnService?.connectionFailed == true) {
            return
        }
        // Ending the pulse stops the tint changes set up by showConnectingState.
        pulseAnimator.end()
        val status = binding.tvLog
        status.setTextColor(ResourcesCompat.getColor(resources, android.R.color.tab_indicator_text, null))
        status.setText(R.string.not_connected)
        status.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        binding.info?.visibility = View.GONE
        // Either branch hides the card; the else branch also resets the info button's icon and
        // description through hideInfoCard.
        if (AppState.infoHidden) {
            binding.infoLayout.cardLayout.visibility = View.GONE
        } else {
            hideInfoCard()
        }
        binding.timeLeftProgress.visibility = View.GONE
        binding.moreTime.visibility = View.GONE
        binding.timeLeft.visibility = View.GONE
        // toggle connect/disconnect button
        binding.connect?.setText(R.string.connect)
        binding.ivStatusBackground.background = getDrawable(2131165630)
        binding.connectingGif!!.visibility = View.GONE
        binding.connectGif!!.visibility = View.VISIBLE
        binding.disconnectGif!!.visibility = View.GONE
        val notConnected = getString(R.string.not_connected)
        binding.ivStatusBackground.contentDescription = notConnected
        binding.ivStatusForeground.contentDescription = notConnected
        // Resets the foreground tint that the pulse animation changed back to the plain background
        // color.
        DrawableCompat.setTint(
            DrawableCompat.wrap(binding.ivStatusForeground.background),
            ResourcesCompat.getColor(resources, R.color.background, null)
        )
    }

    /**
     * Sets up a one-second pulse that runs forward and back without end, tinting the status
     * foreground between the background and primary colors.
     */
    fun showConnectingState(retryCount: Int) {
        pulseAnimator.duration = 1000
        pulseAnimator.repeatMode = ValueAnimator.REVERSE
        pulseAnimator.repeatCount = ValueAnimator.INFINITE
        val hsv = FloatArray(3)
        val hsvA = FloatArray(3)
        val hsvB = FloatArray(3)
        // Converts the background and primary colors into HSV arrays
        Color.colorToHSV(ContextCompat.getColor(requireContext(), R.color.background), hsvA)
        Color.colorToHSV(ContextCompat.getColor(requireContext(), R.color.primary), hsvB)
        // Retry 0 shows the plain connecting text; for example, retry 2 shows the retrying text
        // filled with 2 and the configured maximum.
        val connecting = if (retryCount == 0) getString(R.string.connecting) else getString(
            R.string.retrying_count, retryCount, AppPrefs.getMaxRetries()
        )
        binding.connectingGif!!.visibility = View.VISIBLE
        binding.connectGif!!.visibility = View.GONE
        binding.disconnectGif!!.visibility = View.GONE
        binding.tvLog.text = connecting
        binding.ivStatusForeground.contentDescription = connecting
        binding.connect?.setText(R.string.connecting)
        val drawable = DrawableCompat.wrap(binding.ivStatusForeground.background)
        // Old update listeners are cleared first, so calling this again for each retry never
        // stacks several tint updaters on the same animator.
        pulseAnimator.removeAllUpdateListeners()
        pulseAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            // Interpolates between the two colors in HSV space
            val hue = hsvA[0] + value * (hsvB[0] - hsvA[0])
            val saturation = hsvA[1] + value * (hsvB[1] - hsvA[1])
            val brightness = hsvA[2] + value * (hsvB[2] - hsvA[2])
            hsv[0] = hue
            hsv[1] = saturation
            hsv[2] = brightness
            DrawableCompat.setTint(drawable, Color.HSVToColor(hsv))
        }
        // The animator is left with exactly one RestartAnimatorListener.
        pulseAnimator.removeAllListeners()
        pulseAnimator.addListener(RestartAnimatorListener())
        pulseAnimator.start()
    }

    /**
     * connectionFailed is cleared before the UI reset because showDisconnectedState returns early
     * while it is true. A RemoteException from stopVpn is logged rather than rethrown.
     */
    fun disconnectVpn() {
        vpnService?.connectionFailed = false
        showDisconnectedState()
        vpnService?.run {
            try {
                vpnService!!.stopVpn()
            } catch (e: RemoteException) {
                Logger.instance.error(e)
            }
        }
    }

    fun handleConnectClick() = connect()

    fun refresh() = restoreServer()

    companion object {
        const val DUMMY_INDEX = 0
    }

    // Maps each VPN level to the branch of the connected-state UI (DispatchRunnable) that shows it
    object ConnectionLevelMap {
        @JvmField
        val levelBranches = IntArray(VpnLevel.values().size).also {
            it[VpnLevel.LEVEL_CONNECTED.ordinal] = 1
            it[VpnLevel.LEVEL_NOTCONNECTED.ordinal] = 2
            it[VpnLevel.LEVEL_DISCONNECTED.ordinal] = 3
            it[VpnLevel.LEVEL_AUTH_FAILED.ordinal] = 4
            it[VpnLevel.LEVEL_CERT_OUTDATED.ordinal] = 5
        }
    }

    /**
     * When the animation ends, this listener detaches itself, then restarts the animator once with
     * zero duration and a ResetInterpolator.
     */
    class RestartAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Removes the current listener
            animation.removeListener(this)
            // Sets the duration of the animation in milliseconds
            animation.duration = 0
            animation.interpolator = ResetInterpolator()
            // Starts the animation
            animation.start()
        }
    }
}
