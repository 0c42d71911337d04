/*
 * Shows a searchable list of brands and a horizontally scrolling strip with left and right arrow
 * images. onCreate copies three intent extras into a VirtualDevice, shows the progress bar and
 * hands an ActionRunnable built with this activity to AsyncTask.execute. After that, every edit in
 * the search box rebuilds filteredBrands from allBrands and puts a new BrandAdapter on the ivBrand
 * list. The scroll listener keeps each arrow visible only while the strip can still scroll in that
 * direction.
 */
package com.app.lorderex.setup

import aircon.Brand
import aircon.VirtualDevice
import app.api.IrCodeApi
import app.setup.listeners.ButtonClickHandler
import app.setup.listeners.ItemClickHandler
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ActionRunnable
import androidx.recyclerview.widget.RecyclerView
import com.app.lorderex.R
import androidx.appcompat.app.AppCompatActivity

class BrandActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: IrCodeApi

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Nothing in this class adds to this list, and the search watcher only reads it, so filtering
     * finds brands only once it has been filled.
     */
    @JvmField
    var allBrands = ArrayList<Brand>()
    @JvmField
    val filteredBrands = ArrayList<Brand>()
    @JvmField
    var brandAdapter: BrandAdapter? = null
    var filterParams: VirtualDevice? = null

    val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // The match is a case-insensitive prefix test, not a substring test: typing "sa" keeps
        // "Samsung" and "SANYO", but "sung" keeps neither.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The cursor is shown on any edit, and afterTextChanged hides it again once the box is
            // empty.
            findViewById<EditText>(R.id.etSearch).isCursorVisible = true
            filteredBrands.clear()
            for (i in allBrands) {
                if (i.name.uppercase()
                        .startsWith(s.toString().uppercase())
                ) filteredBrands.add(i)
            }
            // Each edit builds a new adapter over the same filteredBrands instance instead of
            // notifying the old one, so brandAdapter always wraps the current filter result.
            brandAdapter = BrandAdapter(filteredBrands)
            findViewById<ListView>(R.id.ivBrand).adapter = brandAdapter
        }

        override fun afterTextChanged(arg0: Editable) {
            if (TextUtils.isEmpty(arg0.toString()))
                findViewById<EditText>(R.id.etSearch).isCursorVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand)


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.show()
        presenter = IrCodeApi(this)
        filterParams = VirtualDevice()
        // getStringExtra returns null for a missing extra, so each of these three fields can end
        // up null.
        filterParams!!.keyId = intent.getStringExtra("region")
        filterParams?.stPower = intent.getStringExtra("categoryId")
        filterParams?.stTemp = intent.getStringExtra("categoryName")


        // Both arrows get a handler built with the same argument, 0.
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(ButtonClickHandler(0))
        findViewById<ImageView>(R.id.ivRight).setOnClickListener(ButtonClickHandler(0))
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A direction of 1 tests for more content to the right and -1 tests to the left,
                // so each arrow is hidden once that end is reached.
                if (!recyclerView.canScrollHorizontally(1))
                    findViewById<ImageView>(R.id.ivRight).visibility = ImageView.INVISIBLE
                else
                    findViewById<ImageView>(R.id.ivRight).visibility = ImageView.VISIBLE
                if (!recyclerView.canScrollHorizontally(-1))
                    findViewById<ImageView>(R.id.ivLeft).visibility = ImageView.INVISIBLE
                else
                    findViewById<ImageView>(R.id.ivLeft).visibility = ImageView.VISIBLE
            }
        })

        allBrands.clear()
        filteredBrands.clear()
        // On a fresh creation brandAdapter is still null, so this safe call does nothing.
        brandAdapter?.notifyDataSetChanged()

        // The bar is shown before the background work is queued, and nothing in this class hides
        // it.
        findViewById<ProgressBar>(R.id.progressBar).visibility = ProgressBar.VISIBLE
        AsyncTask.execute(ActionRunnable(10, this))
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(searchWatcher)
        findViewById<ListView>(R.id.ivBrand).onItemClickListener = ItemClickHandler(this, 0)
    }


    inner class BrandAdapter(val brands: ArrayList<Brand>?) : BaseAdapter() {

        override fun getCount(): Int {
            // A null list counts as zero rows, so the list view never calls getItem or getView
            // with it.
            return if (brands == null) 0 else brands!!.size
        }

        override fun getItem(pos: Int): Any {
            return brands!![pos]
        }

        override fun getItemId(pos: Int): Long {
            return 0
        }

        /**
         * The first call for a row inflates item_brand and stores a ViewHolder in the view's tag.
         * Recycled views reuse that holder, so findViewById runs only once per inflated row.
         */
        override fun getView(pos: Int, view: View?, parent: ViewGroup): View {

            val temp: View
            val holder: ViewHolder
            if (view == null) {
                holder = ViewHolder()
                temp = layoutInflater.inflate(R.layout.item_brand, parent, false)

                holder.regionText = temp.findViewById(R.id.tvRegion)

                temp.tag = holder
            } else {
                temp = view
                holder = view.tag as ViewHolder
            }

            val item = brands!![pos]

            holder.regionText!!.text = item.name
            return temp
        }

        inner class ViewHolder {
            var regionText: TextView? = null
        }
    }

    /**
     * The home (up) arrow enabled in onCreate behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


}
