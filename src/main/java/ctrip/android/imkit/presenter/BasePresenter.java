package ctrip.android.imkit.presenter;

/** A presenter holding the view it drives. */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }
}
