/*
 * Sources of a pay logo: SVG resource with its color, PNG resource, URL.
 */
package ctrip.android.pay.business.viewmodel;

import ctrip.business.ViewModel;

public class PayLogo extends ViewModel {
    public int svgColor;
    public int svgResId;
    public int pngResId;
    public String url = "";

}
