package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.dorrirex.proxy.ind.R

object RateHelper {
    /** Opens the app's page in the store app; a toast tells when no app can open it. */
    @JvmStatic
    fun rateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, R.string.no_app_event, Toast.LENGTH_SHORT).show()
        }
    }
}
