package app.ui.dialogs

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.lorderex.R
import com.app.lorderex.ScanActivity

class PasswordDialog(activity: ScanActivity) : BaseDialog(activity) {
    val passwordInput: EditText

    init {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_theme_edit_text)
        }

        titleView = dialog?.findViewById(R.id.tvTitle) as TextView
        messageView = dialog?.findViewById(R.id.tvMessage) as TextView
        nagButton = dialog?.findViewById(R.id.btnNag) as Button
        posButton = dialog?.findViewById(R.id.btnPos) as Button

        // This is bound before setUp(), like the base view fields, so every view is assigned by
        // the time setUp() runs.
        passwordInput = dialog?.findViewById(R.id.editTextTextPassword) as EditText

        setUp()
    }
}
