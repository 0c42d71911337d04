package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.lorderex.R

/**
 * Every id looked up must exist in R.layout.dialog_theme, or the non-null cast throws while the
 * dialog is being constructed.
 */
class ThemeDialog(ctx: Context) : BaseDialog(ctx) {

    init {
        // 1. Create the Dialog instance (from BaseDialog)
        dialog = Dialog(ownerContext)

        // 2. Set its content view
        dialog?.setContentView(R.layout.dialog_theme)

        // 3. Wire views into Base class fields
        titleView = dialog?.findViewById<View>(R.id.tvTitle) as TextView
        messageView = dialog?.findViewById<View>(R.id.tvMessage) as TextView
        nagButton = dialog?.findViewById<View>(R.id.btnNag) as Button
        positiveButton = dialog?.findViewById<View>(R.id.btnPos) as Button

        // 4. Base class setup()
        setupViews()
    }

    /** Marks the dialog as an error report: the title turns red. */
    fun setErrorStyle() {
        titleView?.setTextColor(Color.RED)
    }

}
