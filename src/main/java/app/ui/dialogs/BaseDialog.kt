/*
 * Shared view plumbing for the app's dialogs: each setter writes to whichever title, message and
 * button views a subclass has bound, and a call on a view that was never bound does nothing. Both
 * button setters go through bindButton, which shows the button and attaches a DialogClickListener
 * carrying the action and this dialog.
 */
package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.setup.listeners.DialogClickListener

/**
 * Base of the themed dialogs. A subclass creates [dialog] with its layout, binds the views it has
 * and calls [setUp]. The message and the buttons stay hidden until they are set; a button click
 * runs its action, then closes the dialog.
 */
open class BaseDialog(val context: Context) {
    @JvmField var dialog: Dialog? = null
    var titleView: TextView? = null
    var messageView: TextView? = null
    var nagButton: Button? = null
    var posButton: Button? = null

    // The same members under the names some dialogs and callers use.
    val ownerContext get() = context
    /**
     * Delegates to posButton, so reading or assigning either name reaches the same button.
     */
    var positiveButton by ::posButton
    fun setupViews() = setUp()

    /**
     * Must run after the views are bound and before setMessage or a button setter; run later, it
     * hides again what they showed. The title is never hidden.
     */
    fun setUp() {
        messageView?.visibility = View.GONE
        nagButton?.visibility = View.GONE
        posButton?.visibility = View.GONE
    }

    fun setTitle(title: String) {
        titleView?.text = title
    }

    fun setMessage(message: String) {
        messageView?.text = message
        messageView?.visibility = View.VISIBLE
    }

    fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    /**
     * From Java this also gives a one-argument form whose action does nothing.
     */
    @JvmOverloads
    fun setPositiveButton(text: String, action: Function0<*> = {}) = bindButton(posButton, text, action)

    fun setPositiveButton(textId: Int, action: Function0<*>) = setPositiveButton(context.getString(textId), action)

    @JvmOverloads
    fun setNegativeButton(text: String, action: Function0<*> = {}) = bindButton(nagButton, text, action)

    fun setNegativeButton(textId: Int, action: Function0<*>) = setNegativeButton(context.getString(textId), action)

    /**
     * The exit, cancel and option setters reuse the two real buttons, so a later call on the same
     * button replaces its text and its click action.
     */
    fun setExitButton(text: String, action: Function0<*>) = setNegativeButton(text, action)

    fun setCancelButton(textId: Int, action: Function0<*>) = setNegativeButton(textId, action)

    fun setOptionButton(textId: Int, action: Function0<*>) = setPositiveButton(textId, action)

    private fun bindButton(button: Button?, text: String, action: Function0<*>) {
        button?.text = text
        button?.visibility = View.VISIBLE
        button?.setOnClickListener(DialogClickListener(1, action, this))
    }

    fun show() {
        dialog?.show()
        // The dialog takes the screen's width, so that its texts, list and buttons show whole.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
