package app.common

import android.content.Context
import android.content.DialogInterface
import utils.RateHelper

/** A dialog button that opens the app's store page, to update it. */
class StorePageDialogListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        RateHelper.rateApp(context)
    }
}
