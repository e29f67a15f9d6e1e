package ctrip.android.pay.view.utils

import androidx.fragment.app.FragmentManager
import ctrip.android.pay.R
import ctrip.android.pay.foundation.util.getString
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType

/** The tag of the point rule's dialog. */
const val TAG_POINT_DES_DIALOG = "pay_tag_point_des_dialog"

/**
 * The point rule's description over the page: its title and text with one button that closes it.
 */
fun showPointDesDialog(fragmentManager: FragmentManager, title: String, desc: String) {
    val message = if (title.isEmpty()) desc else title + "\n" + desc
    val model = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TAG_POINT_DES_DIALOG)
        .setDialogContext(message)
        .setPostiveText(getString(R.string.pay_yes_i_know))
        .setBackable(true)
        .setSpaceable(true)
        .creat()
    CtripDialogManager.showDialogFragment(fragmentManager, model, null, null)
}
