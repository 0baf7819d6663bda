package com.dorrirex.proxy.ind.data.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.config.CountryNames
import app.util.AppPrefs
import com.dorrirex.proxy.ind.R
import java.io.Serializable
import java.util.Locale

/** A VPN server as the API lists it (JSON keys = the property names) and as the database stores it. */
@Entity(tableName = "servers")
class Server : Serializable {
    @PrimaryKey var id: Int = 0
    var ip: String = ""
    var city: String = ""
    var countryCode: String = ""
    var connectedDevices: Int = 0
    /** Minutes of free connection; 0 = unlimited. */
    var freeConnectDuration: Int = 0
    /** Millis; 0 = not measured yet, -1 = failed. */
    var ping: Long = 0

    /** The automatic entry, which lets the service pick the server. */
    val isAuto get() = id == AUTO_ID

    /** The drawable named flag_<country code>, else [placeholder]. */
    fun getFlagDrawable(context: Context, placeholder: Drawable): Drawable? {
        val res = context.resources.getIdentifier("flag_" + countryCode.lowercase(Locale.ROOT), "drawable", context.packageName)
        return if (res != 0) ContextCompat.getDrawable(context, res) else placeholder
    }

    fun getLocationName(context: Context): String =
        if (isAuto) context.getString(R.string.auto) else CountryNames.name(AppPrefs.userCountryCode(), countryCode)

    companion object {
        /** Id of the auto entry; also what "no server chosen" (-1) means. */
        const val AUTO_ID = -1

        /** Values of the "auto_mode" preference, and their labels at the same index. */
        private val autoModes = arrayOf("best", "random")
        private val autoModeLabels = intArrayOf(R.string.auto_mode_best, R.string.auto_mode_random)

        @JvmStatic fun auto() = Server().apply { id = AUTO_ID }

        /** Label of [mode]; an unknown or missing mode is the first one. */
        @JvmStatic fun getAutoModeString(context: Context, mode: String?): CharSequence =
            context.getString(autoModeLabels[maxOf(0, autoModes.indexOf(mode))])

        @JvmStatic fun getAutoModeEntries(context: Context): Array<CharSequence> =
            Array(autoModeLabels.size) { context.getString(autoModeLabels[it]) }

        @JvmStatic fun getAutoModeValues() = arrayOf<CharSequence>(*autoModes)
    }
}
