package ctrip.android.pay.view;

/**
 * Constants of the pay screens. HalfFragmentTag: the tags the half-screen pages are added under
 * (a page's tag is its class name, CtripServiceFragment.getTagName).
 */
public class PayConstant {

    public static class HalfFragmentTag {
        public static final String PayCardHalfFragment_TAG = "ctrip.android.pay.bankcard.fragment.PayCardHalfFragment";
        public static final String PayBillAddressFragment_TAG = "ctrip.android.pay.view.fragment.PayBillAddressFragment";
    }
}
