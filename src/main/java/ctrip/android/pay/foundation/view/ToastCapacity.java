package ctrip.android.pay.foundation.view;

import android.view.View;
import android.widget.Toast;

/**
 * What pay's toast helper (Views.showToast) needs of a toast: one shape for the system toast and
 * the app's own ToastCompat, each handing the calls on to the Toast it wraps.
 */
public abstract class ToastCapacity {

    protected final Toast toast;

    protected ToastCapacity(Toast toast) {
        this.toast = toast;
    }

    public Toast getToastInstance() {
        return toast;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public View getView() {
        return toast.getView();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setMargin(float horizontalMargin, float verticalMargin) {
        toast.setMargin(horizontalMargin, verticalMargin);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
