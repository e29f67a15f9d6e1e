package ctrip.android.view.h5.view;

/**
 * A page that shows a loading view over its content and an error view when loading fails.
 */
public interface LoadingViewInterface {
    void showLoadingView();

    void hideLoadingView();

    void showLoadFailViewWithCode(int errorCode);
}
