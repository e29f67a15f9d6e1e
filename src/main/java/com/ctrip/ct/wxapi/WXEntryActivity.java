package com.ctrip.ct.wxapi;

import com.ctrip.ct.share.wxapi.WXBaseEntryActivity;

/**
 * The activity WeChat answers to: it must sit at <package>.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
