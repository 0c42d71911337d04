package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.lorderex.R

class ImageNoticeDialog(ctx: Context) : BaseDialog(ctx) {
    val image: ImageView

    init {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_theme_image_notice)
        }

        titleView = dialog?.findViewById(R.id.tvTitle) as TextView
        messageView = dialog?.findViewById(R.id.tvMessage) as TextView
        nagButton = dialog?.findViewById(R.id.btnNag) as Button
        posButton = dialog?.findViewById(R.id.btnPos) as Button
        image = dialog?.findViewById(R.id.imageView4) as ImageView

        setUp()

        // This runs after setUp() rather than before, so it is the last visibility change made in
        // the constructor.
        posButton?.visibility = View.GONE
    }

    fun hideImage() {
        image?.visibility = View.GONE
    }
}
