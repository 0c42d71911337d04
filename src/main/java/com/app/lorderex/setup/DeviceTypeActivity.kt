/*
 * Shows a picker of device categories as two three-column grids, one for AV categories and one
 * holding a single fixed AC entry, and the "isAC" intent extra decides which grid and label are
 * visible. The AV adapter is built around the same avList object that other code can fill. Only
 * the non-AC branch starts ActionRunnable(11, this) on AsyncTask's shared background executor.
 * Each cell shows an icon tinted with the primary colour and the category name. Tapping a cell
 * hands its Category to ActionClickListener(3, ...).
 */
package com.app.lorderex.setup

import androidx.core.view.isVisible
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ActionRunnable
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import aircon.Category
import app.api.IrCodeApi
import com.app.lorderex.R
import app.setup.listeners.DeviceTypeRunnable
import app.lorderex.ui.AcConstants
import app.lorderex.ui.ActionClickListener
import app.lorderex.ui.DeviceTypeHelper
import app.lorderex.ui.LoadingDialog

class DeviceTypeActivity : AppCompatActivity() {

    lateinit var categoryHelper: LoadingDialog
    var unusedHelper: DeviceTypeHelper? = null
    lateinit var deviceHelper: IrCodeApi
    lateinit var avLayoutManager: GridLayoutManager
    private lateinit var acLayoutManager: GridLayoutManager
    lateinit var avAdapter: DeviceAdapter
    /**
     * Read once in onCreate from the "isAC" extra, defaulting to false, and used only to choose
     * which grid is shown.
     */
    private var isAc = false
    private lateinit var acAdapter: DeviceAdapter
    /**
     * The adapter keeps a reference to this same list rather than a copy, so items added here
     * appear once the adapter is notified.
     */
    var avList = ArrayList<Category>()
    /**
     * Fixed single-entry list for the AC grid; its id "0" is what AcConstants.getIcon receives
     * when the cell is bound.
     */
    private val acList = arrayListOf(
        Category("0", "AC")
    )
    /**
     * Taken from the "addType" extra, and 1 when the extra is absent.
     */
    var addType = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_type)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.show()
        }

        // onCreate already runs on the UI thread, so runOnUiThread executes this immediately,
        // before deviceHelper, the dialog and the adapters below are assigned.
        runOnUiThread(DeviceTypeRunnable(this, 0))

        deviceHelper = IrCodeApi(this)

        isAc = intent.getBooleanExtra("isAC", false)
        addType = intent.getIntExtra("addType", 1)

        categoryHelper = LoadingDialog(this)

        // Both grids use three columns in vertical orientation, not reversed.
        avLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        avAdapter = DeviceAdapter(avList)
        findViewById<RecyclerView>(R.id.rvAv).apply {
            layoutManager = avLayoutManager
            adapter = avAdapter
        }

        acLayoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        acAdapter = DeviceAdapter(acList)
        findViewById<RecyclerView>(R.id.rvAc).apply {
            layoutManager = acLayoutManager
            adapter = acAdapter
        }

        if (!isAc) {
            findViewById<TextView>(R.id.tvAVLabel).isVisible = true
            findViewById<RecyclerView>(R.id.rvAv).isVisible = true
            findViewById<TextView>(R.id.tvACLabel).isVisible = false
            findViewById<RecyclerView>(R.id.rvAc).isVisible = false

            // The AV list starts empty, so the AV grid shows nothing until this background work or
            // other code fills avList.
            AsyncTask.execute(ActionRunnable(11, this))
        } else {
            findViewById<TextView>(R.id.tvAVLabel).isVisible = false
            findViewById<RecyclerView>(R.id.rvAv).isVisible = false
            findViewById<TextView>(R.id.tvACLabel).isVisible = true
            findViewById<RecyclerView>(R.id.rvAc).isVisible = true
        }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
    /**
     * Shared by both grids; each instance reads only the list passed to its constructor.
     */
    inner class DeviceAdapter(private val myDataset: ArrayList<Category>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_category, parent, false)
            val brandNameView = item.findViewById<TextView>(R.id.tvBrandName)
            val iconView = item.findViewById<ImageView>(R.id.ivDeviceIcon)
            val itemLayout = item.findViewById<ConstraintLayout>(R.id.layout)
            return DeviceViewHolder(item, brandNameView, iconView, itemLayout)
        }

        override fun getItemCount() = myDataset.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as DeviceViewHolder).run {
                val context = this@DeviceTypeActivity
                val iconView = this.iconView
                // Reads adapterPosition from the holder rather than the position parameter.
                val category = myDataset[this.adapterPosition]
                // If looking up or loading the icon throws, the stack trace is printed and binding
                // continues, so the name and click listener are still set.
                try {
                    iconView.setImageDrawable(
                        context.getDrawable(AcConstants.getIcon(category.id))
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                brandNameView.text = category.name
                // SRC_ATOP tints only the drawable's opaque pixels, so the icon keeps its shape in
                // the primary colour.
                iconView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
                itemLayout.setOnClickListener(ActionClickListener
                    (3, context, category))

            }
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {}

        inner class DeviceViewHolder(
            view: View,
            val brandNameView: TextView,
            val iconView: ImageView,
            val itemLayout: ConstraintLayout
        ) : RecyclerView.ViewHolder(view)
    }
}
