/*
 * Picks the icon shown for a bank card and finds cards in a list by ID. setBankLogo gets a PayLogo
 * from fetchLogo and hands it to CardIconUtil. fetchLogo tries, in order, a fixed travel icon
 * chosen by a status bit, a bundled SVG raw resource with its bank color, a bundled PNG drawable,
 * and finally a network URL. Both resource lookups go through getDrawableResourceIdByCardTypeId,
 * which resolves file names from the caller's map against either the context's package or
 * packName. Each member first defers to an ASMUtils handler with its own index when one is
 * present.
 */
package ctrip.android.pay.qrcode.util

import android.content.Context

import com.hotfix.patchdispatcher.ASMUtils

import ctrip.android.basebusiness.env.Package
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.business.R
import ctrip.android.pay.business.utils.CardIconUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.foundation.server.model.QRCardInfoModel

/**
 * Package searched for resource names when Package.isPackageDebugable() is false; when it is true,
 * the context's own package name is used instead. The getter and setter defer to handlers 1 and 2.
 * When a handler is present, a read returns the handler's value and a write never reaches the
 * field.
 */
var packName: String = "ctrip.android.pay"
    get() {
        if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 1) != null) {
            return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 1)
                .accessFunc(1, arrayOf<Any?>(), null) as String
        }
        return field
    }
    set(value) {
        if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 2) != null) {
            ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 2)
                .accessFunc(2, arrayOf(value), null)
            return
        }
        field = value
    }

/**
 * 根据bankID读取银行图标
 * @param bankID      银行id
 * @param url   map取不到的时候回退使用网络图标
 * @param status     status  (注意!! 本参数已接入新规范!!! so 必须从OrderInfoModel中获取)
 * STATUS_AVAIL_FLASH = 0x00000001;                        //  0x01 0000 0001        飞猪充值
 * STATUS_AVAIL_TRAVEL = 0x00000002;                        //  0x01 0000 0010        飞猪旅游借条支付
 * STATUS_NO_AVAIL = 0x10000000;                        //  0x11 0000 0000        无可用
 * 否则只能看 POS了
 */
fun setBankLogo(context: Context, bankID: Int, cardTypeId2ResourceIdMap: HashMap<String, String>,
                imageView: SVGImageView?,
                url: String,
                status : Int? = null) {
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 3) != null) {
        ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 3)
            .accessFunc(3, arrayOf(context, bankID, cardTypeId2ResourceIdMap, imageView, url, status), null)
        return
    }
    // A null view or a blank fallback url skips the whole lookup, even when a local icon exists
    // for bankID.
    if (imageView == null || url.isBlank()) return
    val payLogo = fetchLogo(context, bankID, cardTypeId2ResourceIdMap, url, status)
    CardIconUtil.setBankCardIcon(context, payLogo, imageView)
}

/**
 * 把逻辑收束，从内到外结果保持 先 SVG / PNG 先能加载本地便加载本地的逻辑
 */
private fun fetchLogo(context: Context, bankID: Int, cardTypeId2ResourceIdMap: HashMap<String, String>,
                      cbuIcoURL: String, status: Int?): PayLogo {
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 4) != null) {
        return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 4)
            .accessFunc(4, arrayOf(context, bankID, cardTypeId2ResourceIdMap, cbuIcoURL,status), null) as PayLogo
    }
    // Each branch fills exactly one source on a fresh PayLogo (pngResId, svgResId with svgColor,
    // or url) and returns at once, so later sources are tried only when earlier ones yielded
    // nothing.
    val payLogo = PayLogo()
    // 特殊图标规则
    if (status != null && (status and 0x002) == 0x002) {
        // Status is tested as a bit mask, and only bit 0x002, listed above as STATUS_AVAIL_TRAVEL,
        // matters. So 0x002 or 0x003 selects the travel icon, while 0x001 or null falls through to
        // the bank lookup.
        payLogo.apply {
            pngResId = R.drawable.pay_qrcode_bank_card_icon_flash_travel
        }
        return payLogo
    }

    // The SVG lookup runs before the bankID check, but for bankID 0 its result is discarded and a
    // PayLogo with no source set is returned.
    var svgId: Int = getDrawableResourceIdByCardTypeId(bankID, cardTypeId2ResourceIdMap, context, true)
    if (bankID == 0) return payLogo

    // pay_ico_bank_default is the not-found value from getDrawableResourceIdByCardTypeId, so any
    // other id means the map named a resolvable .svg raw resource.
    if (R.drawable.pay_ico_bank_default != svgId) {
        payLogo.apply {
           svgResId = svgId
           svgColor = getBankLogoSvgColor(svgId, context)
        }
        return payLogo
    } else {
        val pngId = getDrawableResourceIdByCardTypeId(bankID, cardTypeId2ResourceIdMap, context, false)
        // Reached only when no SVG resolved; a .png name in the map is then tried as a drawable.
        if (R.drawable.pay_ico_bank_default != pngId) {
            payLogo.apply {
               pngResId = pngId
            }
            return payLogo
        }
    }

    // Network fallback. For bankID 1024 the url becomes cbuIcoURL + "pay_ico_bank_1024.png", with
    // no separator inserted after cbuIcoURL.
    payLogo.apply {
        val fileNameTmp = "$bankID.png"
        url = cbuIcoURL + "pay_ico_bank_" + fileNameTmp
    }
    return payLogo
}

/**
 * Looks up bankID's decimal string in the map and returns a resource id. It returns
 * pay_ico_bank_default when the map or context is null, the key is missing, the extension does not
 * match isSvg, or getIdentifier yields 0. Example: entry "7" -> "pay_ico_bank_x.svg" with isSvg
 * true strips four characters to "pay_ico_bank_x" and searches type raw. The same entry with isSvg
 * false matches neither branch.
 */
private fun getDrawableResourceIdByCardTypeId(bankID: Int,
                                              cardTypeId2ResourceMap: HashMap<String, String>?, context: Context?, isSvg: Boolean): Int {
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 5) != null) {
        return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 5)
            .accessFunc(5, arrayOf(bankID, cardTypeId2ResourceMap, context,
                if (isSvg) 1.toByte() else 0.toByte()), null) as Int
    }
    if (cardTypeId2ResourceMap == null || context == null) return R.drawable.pay_ico_bank_default
    val fileNameTmp = cardTypeId2ResourceMap[bankID.toString()]
    fileNameTmp?.run {
        if (!isSvg && endsWith(".png")) {
            var filePrefix = substring(0, length - 4)// 去掉后缀
            // PNGs are searched as type drawable and SVGs as type raw. The package is picked by
            // isPackageDebugable, as described at packName.
            val id: Int = context.resources.getIdentifier(filePrefix, "drawable",
                    if (Package.isPackageDebugable()) context.packageName else packName)
            if(id != 0) {
                return id
            }
        } else if (isSvg && endsWith(".svg")) {
            var filePrefix = substring(0, length - 4)// 去掉后缀
            val id: Int = context.resources.getIdentifier(filePrefix, "raw",
                    if (Package.isPackageDebugable()) context.packageName else packName)
            if(id != 0) {
                return id
            }
        }
    }
    return R.drawable.pay_ico_bank_default
}

/**
 * Maps a raw SVG id to its bank's color resource. It returns 0 (transparent) for a non-positive
 * id, a null context, or any raw id not listed, so a bundled SVG without a branch here gets no
 * color.
 */
private fun getBankLogoSvgColor(svgResId: Int, context: Context?): Int {
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 6) != null) {
        return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 6)
            .accessFunc(6, arrayOf(svgResId, context), null) as Int
    }
    if (svgResId <= 0 || context == null) return 0 // Color.TRANSPARENT 0
    return when (svgResId) {
        R.raw.pay_ico_bank_abc -> context.resources.getColor(R.color.color_pay_ico_bank_abc)
        R.raw.pay_ico_bank_bjbank -> context.resources.getColor(R.color.color_pay_ico_bank_bjbank)
        R.raw.pay_ico_bank_boc -> context.resources.getColor(R.color.color_pay_ico_bank_boc)
        R.raw.pay_ico_bank_ccb -> context.resources.getColor(R.color.color_pay_ico_bank_ccb)
        R.raw.pay_ico_bank_cib -> context.resources.getColor(R.color.color_pay_ico_bank_cib)
        R.raw.pay_ico_bank_citic -> context.resources.getColor(R.color.color_pay_ico_bank_citic)
        R.raw.pay_ico_bank_cmb -> context.resources.getColor(R.color.color_pay_ico_bank_cmb)
        R.raw.pay_ico_bank_comm -> context.resources.getColor(R.color.color_pay_ico_bank_comm)
        R.raw.pay_ico_bank_dc -> context.resources.getColor(R.color.color_pay_ico_bank_dc)
        R.raw.pay_ico_bank_hxb -> context.resources.getColor(R.color.color_pay_ico_bank_hxb)
        R.raw.pay_ico_bank_icbc -> context.resources.getColor(R.color.color_pay_ico_bank_icbc)
        R.raw.pay_ico_bank_njcb -> context.resources.getColor(R.color.color_pay_ico_bank_njcb)
        R.raw.pay_ico_bank_psbc -> context.resources.getColor(R.color.color_pay_ico_bank_psbc)
        R.raw.pay_ico_bank_spdb -> context.resources.getColor(R.color.color_pay_ico_bank_spdb)
        else -> 0 // Color.TRANSPARENT 0
    }
}

/**
 * 根据cardrecordID 去 银行卡列表里找对应bankInfoModel
 */
fun findQRCardInfoModelByCardRecordID(
    bankCardList: ArrayList<QRCardInfoModel>?,
    defaultCardRecordID: String?
): QRCardInfoModel? {
    // Linear scan that returns the first card whose cardRecordID equals the argument, or null for
    // a null list or no match. With duplicate IDs only the first card is returned; because == is
    // used, a null ID matches only a card whose cardRecordID is also null.
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 7) != null) {
        return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 7)
            .accessFunc(7, arrayOf(bankCardList, defaultCardRecordID), null) as QRCardInfoModel?
    }
    bankCardList?.forEach{
        if (it.cardRecordID == defaultCardRecordID) {
            return it
        }
    }
    return null
}


fun findQRCardInfoModelByCardInfoID(
    bankCardList: ArrayList<QRCardInfoModel>?,
    cardInfoId: String?
): QRCardInfoModel? {
    // Same first-match scan and null rules as the lookup above, keyed by cardInfoId instead.
    if (ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 8) != null) {
        return ASMUtils.getInterface("7bec0452507f1c955251dfe3ca713e58", 8)
            .accessFunc(8, arrayOf(bankCardList, cardInfoId), null) as QRCardInfoModel?
    }
    bankCardList?.forEach{
        if (it.cardInfoId == cardInfoId) {
            return it
        }
    }
    return null
}
