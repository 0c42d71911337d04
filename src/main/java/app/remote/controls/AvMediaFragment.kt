/*
 * Binds the media-control buttons of a remote screen to device codes, so pressing one sends that
 * code through the hosting TestSearchActivity. onStart walks the supplied codes, picks the button
 * whose layout id matches each code's keyId, and passes it to setButtonAction, which makes it
 * opaque, enabled and touch-aware. Views are found through viewCache, which fills on demand and is
 * emptied in onDestroyView, so lookups only work between onCreateView and onDestroyView.
 */
package app.remote.controls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import aircon.DeviceCode
import com.app.lorderex.R
import com.app.lorderex.setup.TestSearchActivity
import app.lorderex.ui.AcConstants
import app.setup.listeners.ActivityClickListener

class AvMediaFragment(@JvmField val deviceCodes: ArrayList<DeviceCode>) : Fragment() {

    /**
     * Set on every onStart; the cast throws unless the host is a TestSearchActivity.
     */
    private var activity: TestSearchActivity? = null
    /**
     * Maps layout ids to views of the current view hierarchy and is cleared with it, so no view
     * from a destroyed layout is reused.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns a cached view, else searches the root view; with no root view or no such id, the
     * non-local return gives null and nothing is cached, so a later call searches again.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onStart() {
        super.onStart()
        activity = getActivity() as TestSearchActivity
        // Codes whose keyId has no branch below are ignored, and when two codes share a keyId the
        // later one's listener replaces the earlier one's. Buttons with no matching code keep the
        // alpha and enabled state the layout gives them.
        deviceCodes.forEach { deviceCode ->
            val keyId = deviceCode.keyId
            when (keyId) {
                AcConstants.PLAY -> { // btnPlay
                    // The cast throws if the layout lacks this id, since findViewCached then
                    // returns null.
                    val button = findViewCached(R.id.btnPlay) as ImageButton
                    setButtonAction(button, deviceCode)
                }
                AcConstants.GUIDE -> { // btnGuide
                    val button = findViewCached(R.id.btnGuide) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.RED -> { // btnRed
                    val button = findViewCached(R.id.btnRed) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.BLUE -> { // btnBlue
                    val button = findViewCached(R.id.btnBlue) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.GREEN -> { // btnGreen
                    val button = findViewCached(R.id.btnGreen) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.RECORD -> { // btnRecord
                    val button = findViewCached(R.id.btnRecord) as ImageButton
                    setButtonAction(button, deviceCode)
                }
                AcConstants.FAST_FORWARD -> { // btnFF
                    val button = findViewCached(R.id.btnFF) as ImageButton
                    setButtonAction(button, deviceCode)
                }
                AcConstants.REWIND -> { // btnRew
                    val button = findViewCached(R.id.btnRew) as ImageButton
                    setButtonAction(button, deviceCode)
                }
                AcConstants.SUB -> { // btnSub
                    val button = findViewCached(R.id.btnSub) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.INFO -> { // btnInfo
                    val button = findViewCached(R.id.btnInfo) as Button
                    setButtonAction(button, deviceCode)
                }
                AcConstants.PAUSE -> { // btnPause
                    val button = findViewCached(R.id.btnPause) as ImageButton
                    setButtonAction(button, deviceCode)
                }
                AcConstants.STOP -> { // btnStop
                    val button = findViewCached(R.id.btnStop) as ImageButton
                    setButtonAction(button, deviceCode)
                }
            }
        }

        // close
        (findViewCached(R.id.btnClose) as ImageButton).setOnClickListener(ActivityClickListener(4, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    private fun setButtonAction(button: Any, deviceCode: DeviceCode) {
        val (alpha: Float, isEnabled: Boolean) = 1f to true
        // ImageButton is not a Button subclass, so the branches never overlap: ImageButtons get
        // ButtonTouchListener, Buttons get RemoteTouchListener, both with type 0, and any other
        // object is left unchanged.
        if (button is ImageButton) {
            button.alpha = alpha
            button.isEnabled = isEnabled
            button.setOnTouchListener(ButtonTouchListener(this, deviceCode, 0))
        } else if (button is Button) {
            button.alpha = alpha
            button.isEnabled = isEnabled
            button.setOnTouchListener(RemoteTouchListener(this, deviceCode, 0))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_control_device_av_media, container, false) as ViewGroup
    }
}
