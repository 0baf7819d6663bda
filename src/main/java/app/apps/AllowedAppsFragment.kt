/*
 * Lists the installed apps that request the INTERNET permission so the user can switch each one on
 * or off, and filters that list as the search text changes. onViewCreated wires the buttons and
 * search field, then scans packages on a background coroutine, sorts them by label and marks as
 * inactive any package that AppPrefs reports as disabled. The finished list goes to AppListAdapter
 * on the main thread, where the active apps are counted and the loading views are replaced by the
 * list. After that, the adapter reports count changes through onActiveCountChanged, which sets
 * state.changed and refreshes the summary text.
 */
package app.apps

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.base.BaseFragment
import app.databinding.FragmentAllowedAppsBinding
import app.util.AppPrefs
import app.servers.AppListAdapter
import com.dorrirex.proxy.ind.R
import com.dorrirex.proxy.ind.activities.MainActivity
import com.dorrirex.proxy.ind.data.models.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment serves as the search field's TextWatcher and as the adapter's count listener,
 * because the adapter is built with this fragment.
 */
class AllowedAppsFragment : BaseFragment<FragmentAllowedAppsBinding>(), TextWatcher, AppListAdapter.ActiveCountListener {
    companion object {
        const val DEFAULT_FLAGS = 0
    }
    private val tag = "AllowedAppsFragment"

    /**
     * The adapter's apps, shownApps and activeCount are filled in only after the background scan
     * finishes.
     */
    @JvmField val adapter: AppListAdapter = AppListAdapter(this)

    /** changed: the set of apps that use the VPN was changed on this screen. */
    class State(var changed: Boolean = false)
    /**
     * Only onActiveCountChanged writes to this, and it only ever sets it to true; nothing in this
     * class resets it.
     */
    val state = State()

    override val titleRes: Int
        get() = R.string.allowed_apps

    override val title: String
        get() = tag

    override fun createBinding(): FragmentAllowedAppsBinding = FragmentAllowedAppsBinding.inflate(requireActivity().layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding as FragmentAllowedAppsBinding).rvAppsList.setHasFixedSize(true)
        (binding as FragmentAllowedAppsBinding).rvAppsList.addItemDecoration(
            androidx.recyclerview.widget.DividerItemDecoration(
                requireContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL
            )
        )
        (binding as FragmentAllowedAppsBinding).enableAll.setOnClickListener(SelectionClickListener(this, 0))
        (binding as FragmentAllowedAppsBinding).disableAll.setOnClickListener(SelectionClickListener(this, 1))
        (binding as FragmentAllowedAppsBinding).searchBar.editText?.addTextChangedListener(this)
        // The scan runs on Dispatchers.Default in a new scope that nothing here cancels.
        CoroutineScope(Dispatchers.Default).launch {
            var fragment = this@AllowedAppsFragment
            var recyclerList = ArrayList<Application>()
            // With no activity attached, pm is null, the run block is skipped and the list stays
            // empty.
            val pm = (fragment.activity as MainActivity?)?.getPackageManager()

            // collect every other installed app that requests network access
            pm?.run {
                getInstalledPackages(PackageManager.GET_PERMISSIONS).iterator()
                    .forEach { info: PackageInfo ->
                        if (info.packageName == "com.dorrirex.proxy.ind") return@forEach
                        // A package that declares no permissions has a null array and is skipped.
                        val p = info.requestedPermissions ?: return@forEach
                        for (permission in p) {
                            // TextUtils.equals accepts null entries in the permission array.
                            if (TextUtils.equals(permission, Manifest.permission.INTERNET)) {
                                recyclerList.add(
                                    Application(
                                        getApplicationLabel(info.applicationInfo).toString(),
                                        info.packageName,
                                        getApplicationIcon(info.applicationInfo)
                                    )
                                )
                                // Stopping at the first INTERNET match adds each package at most
                                // once, even if the permission is listed twice.
                                break
                            }
                        }
                    }
                // String.compareTo is case-sensitive, so for example "Beta" sorts before "alpha",
                // because 'B' is 66 and 'a' is 97.
                recyclerList.sortWith(Comparator<Application>(AppNameComparator))
                val disabledPackages = AppPrefs.getDisabledPackages()
                // Only packages in the stored disabled set are marked inactive, and an empty set
                // skips the loop.
                if (!disabledPackages.isEmpty()) {
                    for (app1 in recyclerList) {
                        if (disabledPackages.contains(app1.packageName)) app1.isActive = false
                    }
                }
            }
            // Views are updated only while an activity is attached and isAdded holds; otherwise the
            // scan result is dropped.
            if (fragment.activity != null && fragment.isAdded) {
                withContext(Dispatchers.Main) {
                    fragment.adapter.apps = recyclerList
                    // shownApps gets its own ArrayList copy, so a change to one list object does
                    // not alter the other.
                    fragment.adapter.shownApps = ArrayList(recyclerList)
                    val iterator = recyclerList.iterator()
                    // Active apps are added to the adapter's existing activeCount rather than to a
                    // reset count; for example, 5 apps with 2 disabled add 3.
                    while (iterator.hasNext()) {
                        if (iterator.next().isActive) {
                            fragment.adapter.activeCount++
                        }
                    }
                    (fragment.binding as FragmentAllowedAppsBinding).rvAppsList.setAdapter(fragment.adapter)
                    (fragment.binding as FragmentAllowedAppsBinding).pbLoading.setVisibility(View.GONE)
                    (fragment.binding as FragmentAllowedAppsBinding).tvLoading.setVisibility(View.GONE)
                    (fragment.binding as FragmentAllowedAppsBinding).container.setVisibility(View.VISIBLE)
                    (fragment.binding as FragmentAllowedAppsBinding).sActiveApps.setText(
                        fragment.getString(
                            R.string.active_apps_count,
                            fragment.adapter.activeCount,
                            recyclerList.size
                        )
                    )
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * The total is adapter.apps.size, so the summary is measured against the full list even while
     * a search shows fewer rows.
     */
    override fun onActiveCountChanged(count: Int) {
        state.changed = true
        (binding as FragmentAllowedAppsBinding).sActiveApps.text = getString(
            R.string.active_apps_count,
            count, adapter.apps.size
        )
    }

    /**
     * Each keystroke passes the whole current text to the adapter's filter, and the other two
     * watcher callbacks do nothing.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
        adapter.appFilter.filter(s)

    override fun afterTextChanged(s: Editable?) {}
}
