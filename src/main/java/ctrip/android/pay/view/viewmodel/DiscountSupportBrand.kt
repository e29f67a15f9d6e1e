package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

/**
 * One brand a discount supports (from the discount's supportBrands JSON), as a row of the discount
 * list: the catalog (1 debit card, 2 credit card, 3 cards by brand ids, 4 third party, 128
 * take-spend), the bank and card type, and the discount itself. A brand whose status is 1 is
 * offered.
 */
class DiscountSupportBrand(
    @JvmField val brandCatalogCode: Int?,
    @JvmField val bankName: String?,
    @JvmField val pDiscountInformationModel: PDiscountInformationModel?,
    @JvmField val status: Int
) : PayDiscountItemModelAdapter() {
    @JvmField var cardTypeId: Int = 0
    @JvmField var bankUrl: String = ""

    /** The brand is a debit (deposit) card's (catalog 1). */
    val isDeposit: Boolean
        get() = brandCatalogCode == 1

    /** The brand is paid by a card (catalog 1, 2 or 3), so a card can be bound for it. */
    val isCard: Boolean
        get() = brandCatalogCode == 1 || brandCatalogCode == 2 || brandCatalogCode == 3

    /** The brand names its own brand id (else every card of the catalog is meant). */
    val isHasBrandId: Boolean
        get() = !brandId.isNullOrEmpty()

    override fun isValidate(): Boolean = pDiscountInformationModel != null && status == 1
}
