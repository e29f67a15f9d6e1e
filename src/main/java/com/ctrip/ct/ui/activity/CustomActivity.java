package com.ctrip.ct.ui.activity;

/**
 * Target of the route /Business/CustomActivity (parameter "tag"); nothing in the app opens it.
 */
public class CustomActivity extends BaseCorpActivity {
}
