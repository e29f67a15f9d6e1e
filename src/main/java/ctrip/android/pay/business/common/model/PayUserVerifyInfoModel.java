/*
 * Gathers the verify state used around a pay into one model: the user verify data, the account's
 * password and fingerprint state, the gift card verify data and the take-spend info, each read
 * back by its getter.
 */
package ctrip.android.pay.business.common.model;

import ctrip.android.pay.foundation.server.model.PayUserVerifyModel;
import ctrip.android.pay.foundation.server.model.PayTakeSpendInfoModel;
import ctrip.android.pay.foundation.server.model.GiftCardUserVerifyModel;
import ctrip.business.ViewModel;

public class PayUserVerifyInfoModel extends ViewModel {
    /**
     * Each part is created with the model, so a getter returns null only if its public field is
     * set to null.
     */
    public PayUserVerifyModel payUserVerifyModel = new PayUserVerifyModel();
    public PayAccountInfoModel payAccountInfoModel = new PayAccountInfoModel();
    public GiftCardUserVerifyModel giftCardUserVerifyModel = new GiftCardUserVerifyModel();
    public PayTakeSpendInfoModel payTakeSpendInfoModel = new PayTakeSpendInfoModel();

    public PayUserVerifyModel getPayUserVerifyModel() {
        return payUserVerifyModel;
    }

    public PayAccountInfoModel getPayAccountInfoModel() {
        return payAccountInfoModel;
    }

    public PayTakeSpendInfoModel getPayTakeSpendInfoModel() {
        return payTakeSpendInfoModel;
    }

    public GiftCardUserVerifyModel getGiftCardUserVerifyModel() {
        return giftCardUserVerifyModel;
    }
}
