/*
 * Displays avatars and message images through the IMIMImageLoaderProxy singleton and queries its
 * disk cache. Fixed option sets are built once in the static block, and each display method picks
 * one by avatar kind: group, single, robot, bordered or plain image. Most avatar methods first
 * call checkSameImg, which skips the load when there is no view or when the view's tag already
 * equals the url. They then call checkAndInitImageLoader and pass the shared
 * imImageLoaderCallBack. The displayImage and displayRoundImage variants instead build new options
 * on every call from caller-supplied drawables.
 */
package ctrip.android.imkit.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;

import ctrip.android.imkit.R;
import ctrip.android.imkit.imageload.DrawableLoadListener;
import ctrip.android.imkit.imageload.IMIMImageLoaderProxy;
import ctrip.android.imkit.viewmodel.ChatListModel;
import ctrip.android.imkit.widget.IMGifImageView;

import java.io.File;

public class IMImageLoaderUtil {
    /**
     * Seven option sets are assigned in the static block and shared by every call. Each sets the
     * same drawable for failure, empty url and, except noLoadingOption, loading.
     */
    private static DisplayImageOptions groupOption;
    private static DisplayImageOptions singleOption;
    private static DisplayImageOptions robotOption;
    private static DisplayImageOptions singleWithBorderOption;
    private static DisplayImageOptions robotWithBorderOption;
    private static DisplayImageOptions defaultOption;
    private static DisplayImageOptions noLoadingOption;

    public static void checkAndInitImageLoader() {
    }

    // returns true when there is nothing to load: no view, or the view already shows this url
    private static boolean checkSameImg(String TAG, ImageView imageView, String imgUrl) {
        // isSame starts true, so only the matching-tag branch leaves it set. An empty or null url
        // yields false, so the load still runs and the option's empty-uri drawable is shown.
        boolean isSame = true;
        if (imageView == null) {
            LogUtil.d(TAG, "null Avatar");
            return true;
        } else {
            if (TextUtils.isEmpty(imgUrl)) {
                isSame = false;
            } else if (imgUrl.equals(imageView.getTag())) {
                LogUtil.d(TAG, "same Img Url");
            } else {
                isSame = false;
            }

            return isSame;
        }
    }

    public static void displayChatAvatar(String imgUrl, ImageView imageView) {
        // The tag string only labels the log lines inside checkSameImg.
        if (!checkSameImg("ChatRecyclerAdapter", imageView, imgUrl)) {
            checkAndInitImageLoader();
            IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, singleOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    public static void displayChatAvatar(String imgUrl, ImageView imageView, boolean isRobot) {
        if (!checkSameImg("ChatRecyclerAdapter", imageView, imgUrl)) {
            checkAndInitImageLoader();
            // isRobot only switches the placeholder set between the robot drawable and the default
            // user icon.
            IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, isRobot ? robotOption : singleOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    public static void displayChatAvatarWithBorder(String imgUrl, ImageView imageView) {
        if (!checkSameImg("ChatRecyclerAdapter", imageView, imgUrl)) {
            checkAndInitImageLoader();
            IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, singleWithBorderOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    public static void displayChatAvatarWithBorder(String imgUrl, ImageView imageView, boolean isRobot) {
        if (!checkSameImg("ChatRecyclerAdapter", imageView, imgUrl)) {
            checkAndInitImageLoader();
            // The bordered options use the same drawables as robotOption and singleOption, so here
            // the flag only chooses which option instance the proxy receives.
            IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, isRobot ? robotWithBorderOption : singleWithBorderOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    public static void displayCommonImg(String imgUrl, ImageView imageView) {
        if (!checkSameImg("CommonImage", imageView, imgUrl)) {
            checkAndInitImageLoader();
            IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, defaultOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    /**
     * Unlike the two-argument overload, this one skips checkSameImg and checkAndInitImageLoader.
     * The caller's listener gets the result instead of the shared callback.
     */
    public static void displayCommonImg(String imgUrl, ImageView imageView, DrawableLoadListener loadListener) {
        IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, defaultOption, loadListener);
    }

    public static boolean displayGifImage(String imgUrl, IMGifImageView imgGifView) {
        // There is no same-url check here. The method returns true whatever happens to the load.
        IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imgGifView, noLoadingOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        return true;
    }

    public static void displayGroupAvatar(ChatListModel model, ImageView imageView) {
        // A null model does nothing. Otherwise the url comes from the model, and the usual
        // same-url check applies.
        if (model != null) {
            String imgUrl = model.getAvatarUrl();
            if (!checkSameImg("ChatListAdapter", imageView, imgUrl)) {
                checkAndInitImageLoader();
                IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, groupOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
            }

        }
    }

    public static void displayGroupAvatar(String imgurl, ImageView imageView) {
        if (!checkSameImg("ChatRecyclerAdapter", imageView, imgurl)) {
            checkAndInitImageLoader();
            IMIMImageLoaderProxy.getInstance().displayImage(imgurl, imageView, groupOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
        }

    }

    public static void displayImage(String url, ImageView targetView, int defaultResource) {
        // New options are built on every call, with no loading drawable and no listener.
        // defaultResource covers both a failed load and an empty url.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageOnFail(defaultResource).showImageForEmptyUri(defaultResource).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        IMIMImageLoaderProxy.getInstance().displayImage(url, targetView, options, (DrawableLoadListener)null);
    }

    public static void displayImage(String url, ImageView targetView, int defaultResource, int loadingResource) {
        // This is the same as the three-argument overload except that loadingResource is shown
        // while the image is in flight.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageOnFail(defaultResource).showImageOnLoading(loadingResource).showImageForEmptyUri(defaultResource).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        IMIMImageLoaderProxy.getInstance().displayImage(url, targetView, options, (DrawableLoadListener)null);
    }

    public static void displayRoundImage(String url, ImageView targetView, int defaultResource) {
        // The options built here match those of displayImage(url, targetView, defaultResource)
        // exactly.
        DisplayImageOptions options = (new DisplayImageOptions.Builder()).showImageOnFail(defaultResource).showImageForEmptyUri(defaultResource).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        IMIMImageLoaderProxy.getInstance().displayImage(url, targetView, options, (DrawableLoadListener)null);
    }

    public static void displaySingleAvatar(ChatListModel model, ImageView imageView) {
        if (model != null) {
            String imgUrl = model.getAvatarUrl();
            if (!checkSameImg("ChatListAdapter", imageView, imgUrl)) {
                checkAndInitImageLoader();
                IMIMImageLoaderProxy.getInstance().displayImage(imgUrl, imageView, singleOption, IMIMImageLoaderProxy.imImageLoaderCallBack);
            }

        }
    }

    public static File getFileFromCache(String imageUrl) {
        // Returns null for an empty url or one not in the disk cache. Otherwise it makes a second
        // proxy call to fetch the cached file.
        return !TextUtils.isEmpty(imageUrl) && IMIMImageLoaderProxy.getInstance().isInDiskCache(imageUrl) ? IMIMImageLoaderProxy.getInstance().getFileFromDiskCache(imageUrl) : null;
    }

    public static boolean isInDiskCache(String imageUrl) {
        // Unlike getFileFromCache, this passes the url to the proxy with no empty check.
        return IMIMImageLoaderProxy.getInstance().isInDiskCache(imageUrl);
    }

    static {
        // Every set caches in memory and on disk and decodes as RGB_565, the Android bitmap format
        // with 2 bytes per pixel and no alpha.
        groupOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.chat_group_default).showImageOnLoading(R.drawable.chat_group_default).showImageForEmptyUri(R.drawable.chat_group_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        singleOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.chat_user_icon_default).showImageOnLoading(R.drawable.chat_user_icon_default).showImageForEmptyUri(R.drawable.chat_user_icon_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        robotOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.imkit_avatar_robot).showImageOnLoading(R.drawable.imkit_avatar_robot).showImageForEmptyUri(R.drawable.imkit_avatar_robot).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        singleWithBorderOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.chat_user_icon_default).showImageOnLoading(R.drawable.chat_user_icon_default).showImageForEmptyUri(R.drawable.chat_user_icon_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        robotWithBorderOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.imkit_avatar_robot).showImageOnLoading(R.drawable.imkit_avatar_robot).showImageForEmptyUri(R.drawable.imkit_avatar_robot).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        defaultOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.imkit_image_default).showImageOnLoading(R.drawable.imkit_image_default).showImageForEmptyUri(R.drawable.imkit_image_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // This differs from defaultOption only in having no loading drawable.
        noLoadingOption = (new DisplayImageOptions.Builder()).showImageOnFail(R.drawable.imkit_image_default).showImageForEmptyUri(R.drawable.imkit_image_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
