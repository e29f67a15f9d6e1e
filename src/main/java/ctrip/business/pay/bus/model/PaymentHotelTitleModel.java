/*
 * Holds the check-in, check-out, room and night strings for a hotel payment title and reports
 * whether all four are filled.
 */
package ctrip.business.pay.bus.model;

import com.hotfix.patchdispatcher.ASMUtils;

import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

public class PaymentHotelTitleModel extends ViewModel {
    public String checkin, checkout, room, night;

    public boolean isValid() {
        if (ASMUtils.getInterface("21f2af078650fed393603d2ecb5297bf", 1) != null) {
            return (Boolean) ASMUtils.getInterface("21f2af078650fed393603d2ecb5297bf", 1).accessFunc(1, new Object[0], this);
        }
        // Any one null or empty field makes the model invalid; for example, an empty night with
        // the other three set returns false.
        if (StringUtil.emptyOrNull(checkin) || StringUtil.emptyOrNull(checkout)
                || StringUtil.emptyOrNull(night) || StringUtil.emptyOrNull(room)) {
            return false;
        }
        return true;
    }
}
