/*
 * A 320dp panel pinned to the bottom that lists cards in a vertical RecyclerView. The adapter is
 * built on the same payTypeList instance this view holds, so adding to that list and then
 * notifying the adapter is how new cards appear.
 */
package ctrip.android.pay.view.commonview

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.pay.R
import ctrip.android.pay.foundation.server.model.QRCardInfoModel
import ctrip.android.pay.foundation.util.getColor
import ctrip.android.pay.qrcode.listener.QRCardItemClickListener
import ctrip.android.pay.view.adapter.QRCodeCardListAdapter
import ctrip.foundation.util.DeviceUtil

import kotterknife.bindView

class QRCodeCardListView(context: Context,
                         bankIconUrl: String, clickListener: QRCardItemClickListener) : RelativeLayout(context) {
    val bankListView by bindView<RecyclerView>(R.id.pay_qrcode_card_list_view)
    val backBtn by bindView<View>(R.id.pay_qrcode_card_list_back_btn)
    /**
     * Shared by reference with the adapter, so it must be changed in place and never replaced.
     */
    var payTypeList: ArrayList<QRCardInfoModel> = ArrayList()

    var adapter: QRCodeCardListAdapter

    init {
        adapter = QRCodeCardListAdapter(payTypeList, bankIconUrl, clickListener)
        LayoutInflater.from(context).inflate(R.layout.pay_qrcode_card_list_layout, this)
        // FrameLayout params, so the bottom-centre gravity only works when the parent is a
        // FrameLayout.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getPixelFromDip(320f)).apply { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
        bankListView.adapter = adapter
        bankListView.layoutManager = LinearLayoutManager(context)
        setBackgroundColor(getColor(R.color.pay_color_f6f6f8))

        // Does nothing when the context is not an Activity.
        backBtn.setOnClickListener { (context as? Activity)?.onBackPressed() }
    }

    fun setCardsData(list: List<QRCardInfoModel>) {
        // Hand the call over to an installed hotfix patch, if there is one
        if (ASMUtils.getInterface("abf5785ab8cc0bd098c173ebeb41668f", 7) != null) {
            ASMUtils.getInterface("abf5785ab8cc0bd098c173ebeb41668f", 7).accessFunc(7, arrayOf<Any?>(list), this)
            return
        }
        // Appends to what is already there, so calling this twice with the same list shows each
        // card twice.
        this.payTypeList.addAll(list)
        adapter.notifyDataSetChanged()
    }
}
