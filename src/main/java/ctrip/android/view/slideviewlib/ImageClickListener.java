package ctrip.android.view.slideviewlib;

/**
 * Told by CTVerifyImageView on each tap of the captcha image, whether any point is marked now.
 */
public interface ImageClickListener {
    void onClick(boolean hasSelection);
}
