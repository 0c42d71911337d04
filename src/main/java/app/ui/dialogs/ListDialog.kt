package app.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.lorderex.R
import app.setup.listeners.DialogClickListener

class ListDialog(ctx: Context) : BaseDialog(ctx) {
    val list: RecyclerView

    init {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_theme_list)
        }

        titleView = dialog?.findViewById(R.id.tvTitle) as TextView
        nagButton = dialog?.findViewById(R.id.btnNag) as Button

        list = dialog?.findViewById(R.id.rvList) as RecyclerView

        setUp()
    }

    /**
     * Call this after construction. Each call replaces both the layout manager and the adapter,
     * and the adapter keeps the given list itself rather than a copy.
     */
    fun setItems(items: ArrayList<DialogItem>) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ItemAdapter(items)
    }

    inner class ItemAdapter(
        private val items: ArrayList<DialogItem>
    ) : RecyclerView.Adapter<ListDialog.ItemAdapter.ItemHolder>() {

        inner class ItemHolder(
            view: View,
            val label: TextView,
            val itemBackground: ConstraintLayout
        ) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): ItemHolder {
            /**
             * attachToRoot is false because RecyclerView adds the row view to its parent itself.
             */
            val view = LayoutInflater.from(
                parent.context).inflate(R.layout.item_dialog_item, parent, false
            )
            val label = view.findViewById<View>(R.id.tvName) as TextView
            val itemBackground = view.findViewById<View>(R.id.bgItem) as ConstraintLayout
            return ItemHolder(view, label, itemBackground)
        }

        override fun onBindViewHolder(
            holder: ItemHolder,
            position: Int
        ) {
            // The item is looked up by the holder's adapter position, not by the position
            // argument.
            val item = items[holder.adapterPosition]
            holder.label.text = item.text
            // A new listener is made on every bind, so a recycled row never keeps the listener of
            // the item it showed before.
            val clickListener = DialogClickListener(2, item, this@ListDialog)
            holder.itemBackground.setOnClickListener(clickListener)
        }

        /**
         * An empty list gives zero rows, and the dialog then shows only its title and button.
         */
        override fun getItemCount(): Int = items.size
    }
}
