package app.common

import android.content.Context
import android.content.DialogInterface
import utils.RateHelper

/** A dialog button handler working on a context; mode 1 opens the app's store page to update it. */
class ContextDialogListener(private val context: Context, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (mode == 1) RateHelper.rateApp(context)
    }
}
