/*
 * Builds a dialog from the image layout, binds its title, header, message, one button, image and
 * checkbox to fields, hides the checkbox, and then runs the base setup.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.app.lorderex.R

class ImageDialog(ctx: Context) : BaseDialog(ctx) {
    val header: TextView
    val image: ImageView
    val checkBox: CheckBox

    init {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_theme_image)
        }

        // Each lookup is cast to a non-null type, so the layout must contain every one of these
        // ids or the constructor throws.
        titleView = dialog?.findViewById(R.id.tvTitle) as TextView
        header = dialog?.findViewById(R.id.tvHeader) as TextView
        messageView = dialog?.findViewById(R.id.tvMessage) as TextView
        posButton = dialog?.findViewById(R.id.btnNag) as Button
        image = dialog?.findViewById(R.id.imageView4) as ImageView
        checkBox = dialog?.findViewById(R.id.checkBox) as CheckBox
        checkBox.visibility = View.GONE

        setUp()
    }
}
