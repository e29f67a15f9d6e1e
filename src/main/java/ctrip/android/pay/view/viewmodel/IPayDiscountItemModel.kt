package ctrip.android.pay.view.viewmodel

/**
 * A row of the discount lists: a discount's brand (DiscountSupportBrand) or a recommended pay way
 * (RecommendViewModel), both through PayDiscountItemModelAdapter.
 */
interface IPayDiscountItemModel
