package ctrip.android.imkit.contract;

/** What a screen's presenter is, for BasePresenterFragment. */
public interface BasePresenter {
}
