package ctrip.android.pay.view.iview

import androidx.fragment.app.Fragment

/**
 * The page a used-card second-route request runs for; its fragment manager shows the loading cover.
 */
interface IUsedCardView {
    val fragment: Fragment?
}
