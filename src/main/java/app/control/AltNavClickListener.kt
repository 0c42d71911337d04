/*
 * Click handler that swaps the control activity's background fragment by a fixed kind: 0 opens the
 * numpad screen, 1 opens the media screen and any other value opens the more screen.
 */
package app.control

import android.view.View
import com.app.lorderex.control.ControlActivity

class AltNavClickListener(
    private val fragment: AvControlFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvNumpadFragment()
            )

            1 -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvMediaFragment()
            )

            else -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvMoreFragment()
            )
        }
    }
}
