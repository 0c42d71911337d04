package app.ui.dialogs

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.app.lorderex.R
import com.app.lorderex.setup.LearnKeyActivity

class TestKeyDialog(activity: LearnKeyActivity) : BaseDialog(activity) {
    val imageButton: Button
    val yesButton: Button
    val noButton: Button

    val fanLabel: TextView
    val modeLabel: TextView
    val tempLabel: TextView

    val fanContent: TextView
    val modeContent: TextView
    val tempContent: TextView
    val keyName: TextView

    init {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_theme_test_key)
        }

        titleView = dialog?.findViewById(R.id.tvTitle) as TextView
        messageView = dialog?.findViewById(R.id.tvMessage) as TextView
        // The imageView4 id is cast to Button here, so in this layout that view must be a Button
        // or the cast throws.
        imageButton = dialog?.findViewById(R.id.imageView4) as Button
        yesButton = dialog?.findViewById(R.id.btnYes) as Button
        noButton = dialog?.findViewById(R.id.btnNo) as Button

        fanLabel = dialog?.findViewById(R.id.tvFanLabel) as TextView
        modeLabel = dialog?.findViewById(R.id.tvModeLabel) as TextView
        tempLabel = dialog?.findViewById(R.id.tvTempLabel) as TextView
        fanContent = dialog?.findViewById(R.id.tvFanContent) as TextView
        modeContent = dialog?.findViewById(R.id.tvModeContent) as TextView
        tempContent = dialog?.findViewById(R.id.tvTempContent) as TextView
        keyName = dialog?.findViewById(R.id.tvKeyName) as TextView

        // This is kept as a local rather than a field because it is only used to set its
        // visibility below.
        val secondMessage = dialog?.findViewById(R.id.tvMessage2) as TextView

        setUp()

        secondMessage.visibility = View.VISIBLE
    }
}
