package com.ctrip.ct.ui.fragment;

/**
 * A page of the easy-ride (car service) flow inside a CorpBusinessNavigator. Back goes to the page
 * first (BaseFragment.onBackPressed answers true when it handled Back itself).
 */
public class EasyRideFragment extends BaseFragment {
}
