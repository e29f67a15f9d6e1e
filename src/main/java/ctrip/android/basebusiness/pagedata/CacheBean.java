package ctrip.android.basebusiness.pagedata;

import java.io.Serializable;

/**
 * The data a page works on, handed between pages through CtripPageExchangeModel.
 */
public class CacheBean implements Serializable {
}
