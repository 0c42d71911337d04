/*
 * Each show call builds a fresh non-cancelable dialog. showing is null before the first call, true
 * after it, and false once that dialog is dismissed.
 */
package app.lorderex.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.app.lorderex.R

/**
 * The "connecting" dialog of the device screens. With the connect guide it also tells the user
 * how to get the extender in reach.
 */
class LoadingDialog(private val activity: Activity) {
    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var showing: Boolean? = null

    fun show(connectGuide: Boolean) {
        // The new Dialog replaces the one held in dialog, even if the earlier one is still on
        // screen.
        dialog = Dialog(activity).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(false)
            findViewById<View>(R.id.tvGuide).visibility = if (connectGuide) View.VISIBLE else View.GONE
            setOnDismissListener { showing = false }
            show()
        }
        showing = true
    }
}
