/*
 * Keeps the user on a setup screen until the app's runtime requirements hold, then opens
 * DashboardActivity and closes itself. checkRequirements tests the requirements in a fixed order:
 * the runtime permission, then an enabled location provider, then an enabled Bluetooth adapter.
 * Before each test it calls showStep, so the first unmet requirement is the step left on screen,
 * with a matching icon, text and button listener. It runs on every onResume and after a permission
 * grant, so changes made in system settings are picked up when the user returns.
 */
package com.app.lorderex

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.location.LocationManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.lorderex.ui.BluetoothPermissionClickListener
import app.lorderex.ui.LocationPermissionClickListener

class PermissionActivity : AppCompatActivity() {

    /**
     * onRequestPermissionsResult reacts only to these two codes; results for any other code are
     * ignored.
     */
    @JvmField val locationRequestCode = 10
    @JvmField val bluetoothRequestCode = 11

    /**
     * These values only choose a branch in showStep; the order in which checkRequirements passes
     * them decides what the user sees.
     */
    private val STEP_PERMISSION = 1
    private val STEP_BLE_PERMISSION = 2
    private val STEP_LOCATION = 3
    private val STEP_BLUETOOTH = 4

    @JvmField var locationAsked = false
    @JvmField var bluetoothAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        // The color filter belongs to the ImageView, not to one drawable, so the tint stays when
        // showStep later swaps the icon image.
        findViewById<ImageView>(R.id.ivIcon).setColorFilter(
            ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)

    }


    /**
     * Both request codes are handled here. A denial leaves the current step on screen,
     * and onResume checks again when the user comes back.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        if (requestCode == locationRequestCode || requestCode == bluetoothRequestCode) {
            // The results array can be empty when the request is interrupted, hence the size
            // check. Only the first result is read, but checkRequirements checks every required
            // permission again anyway.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkRequirements()
            }
        }

    }
    override fun onResume() {
        super.onResume()
        // Coming back from a settings screen gives no result callback, so the checks are repeated
        // here to advance past a step the user completed there.
        checkRequirements()
    }

    companion object {
        const val DEFAULT_STEP = 0
    }

    // Shows the first unmet requirement (permission, location, Bluetooth); opens the dashboard once all are met.
    private fun checkRequirements() {
        // Each later showStep overwrites the views set by an earlier one. For example, with
        // permissions granted and location off, the screen ends on STEP_LOCATION.
        showStep(STEP_PERMISSION)

        // From Android 12 (API S) the gate is the two Bluetooth runtime permissions; on older
        // versions it is fine location instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            showStep(STEP_BLE_PERMISSION)

            // Returns while BLUETOOTH_SCAN or BLUETOOTH_CONNECT is not granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }

        } else {
            showStep(STEP_PERMISSION)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        showStep(STEP_LOCATION)
        // Either the GPS or the network provider is enough; only when both are off does the
        // location step stay shown.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        if (!isGPS && !isNetwork) {
            return
        }

        showStep(STEP_BLUETOOTH)

        val adapter = BluetoothAdapter.getDefaultAdapter()

        // A phone without Bluetooth has no adapter and stays on this step.
        if (adapter == null || !adapter.isEnabled) {
            return
        }

        // finish() takes this screen out of the back stack, so pressing back on the dashboard does
        // not return here.
        startActivity(Intent(this, DashboardActivity::class.java))

        finish()
    }

    // Updates icon, texts and button action for the given step.
    private fun showStep(step: Int) {
        // The BLE permission branch never sets tvTitle, so the title from the STEP_PERMISSION call
        // that checkRequirements makes just before it stays on screen.
        if (step == STEP_BLE_PERMISSION) {
            findViewById<ImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_bluetooth)
            findViewById<TextView>(R.id.tvMessage).text = getString(R.string.locate_permission_desc)
            findViewById<Button>(R.id.btnSetting).apply {
                text = getString(R.string.request_permission)
                setOnClickListener(BluetoothPermissionClickListener(this@PermissionActivity, 0))
            }
        } else if (step == STEP_PERMISSION) {
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(getDrawable(R.drawable.ic_marker))
            findViewById<TextView>(R.id.tvTitle).text = "Permission"
            findViewById<TextView>(R.id.tvMessage).text = getString(R.string.locate_permission_desc)
            findViewById<Button>(R.id.btnSetting).apply {
                text = getString(R.string.request_permission)
                setOnClickListener(LocationPermissionClickListener(this@PermissionActivity, 0))
            }
        } else if (step == STEP_LOCATION) {
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(getDrawable(R.drawable.ic_marker))
            findViewById<TextView>(R.id.tvTitle).text = "Location"
            findViewById<TextView>(R.id.tvMessage).text = getString(R.string.turn_on_location)
            findViewById<Button>(R.id.btnSetting).apply {
                text = getString(R.string.go_to_settings)
                setOnClickListener(BluetoothPermissionClickListener(this@PermissionActivity, 1))
            }
        } else if (step == STEP_BLUETOOTH) {
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(getDrawable(R.drawable.ic_bluetooth))
            findViewById<TextView>(R.id.tvTitle).text = "Bluetooth"
            findViewById<TextView>(R.id.tvMessage).text = getString(R.string.alert_msg_turnOnBluetooth)
            findViewById<Button>(R.id.btnSetting).apply {
                text = getString(R.string.turn_on_bluetooth)
                setOnClickListener(LocationPermissionClickListener(this@PermissionActivity, 1))
            }
        }

    }






}
