package com.ctrip.ct.debug;

import ctrip.android.reactnative.CRNBaseActivity;

/**
 * The CRN page screen a web page opens through CorpCRN.open_crn: the CRN container, with the
 * page's CRNURL under "ComponentName".
 */
public class CorpCRNBaseActivity extends CRNBaseActivity {
}
