/*
 * Click handler that swaps the control activity's background fragment, with kinds mapped
 * differently from the other navigation listener: 0 opens the media screen, 1 opens the more
 * screen and any other value opens the numpad.
 */
package app.control

import android.view.View
import com.app.lorderex.control.ControlActivity

class NavClickListener(
    private val fragment: AvControlFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvMediaFragment()
            )

            1 -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvMoreFragment()
            )

            else -> (fragment.activity as ControlActivity).replaceBackgroundFragment(
                AvNumpadFragment()
            )
        }
    }
}
