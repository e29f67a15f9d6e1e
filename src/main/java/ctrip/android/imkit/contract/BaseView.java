package ctrip.android.imkit.contract;

/** What a screen's view is, for its presenter. */
public interface BaseView {
}
