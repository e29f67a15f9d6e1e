/*
 * Connects chat image features to the app's ImagePicker, image disk cache and GalleryView.
 * doCamera and doImage start the picker with different sources, copy each picked
 * ImagePicker.ImageInfo into a ChatImageInfo, and hand the list to a ChatImageChooseCallBack.
 * savePhotoAction copies a cached large image into a media subfolder, asks the media scanner to
 * index it, and reports the result with a toast. showImagesGallery converts ChatImageItem entries
 * into GalleryView ImageItem entries.
 */
package ctrip.android.imkit.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.model.component.ImagePicker;
import com.ctrip.ct.model.dto.CameraOption;
import com.ctrip.ct.model.protocol.ImagePickerCallback;

import ctrip.android.imkit.widget.gallery.GalleryView;
import ctrip.android.imkit.widget.gallery.ImageItem;
import ctrip.android.imlib.sdk.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取策略依赖
 */
public class ChatImageManager {

    /**
     * The callback fires only on a successful pick that returns at least one image. With a null
     * callback the results are dropped.
     */
    public static void doCamera(Activity activity, final ChatImageChooseCallBack callback) {
        ImagePicker imagePicker = new ImagePicker();
        CameraOption cameraOption = new CameraOption();
        // setSource(1) here versus setSource(0) in doImage is the only difference between the two
        // methods.
        cameraOption.setSource(1);
        cameraOption.setAllowEdit(false);
        imagePicker.startMediaEngine(cameraOption, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                if (callback != null && images != null && images.size() > 0) {
                    ArrayList<ChatImageInfo> chosenImages = new ArrayList<>();
                    // Field-by-field copy, so ChatImageInfo holds no reference to the picker's
                    // ImageInfo objects.
                    for (ImagePicker.ImageInfo image : images) {
                        ChatImageInfo imageInfo = new ChatImageInfo();
                        imageInfo.imagePath = image.imagePath;
                        imageInfo.thumbnailPath = image.thumbnailPath;
                        imageInfo.originImagePath = image.originImagePath;
                        imageInfo.isFromCamera = image.isFromCamera;
                        imageInfo.nativePath = image.nativePath;
                        imageInfo.servicePath = image.servicePath;
                        chosenImages.add(imageInfo);
                    }
                    CorpLog.d("doCamera", chosenImages.toString());
                    callback.onChooseSuccess(chosenImages);
                }
            }

            @Override
            public void onPickFailed() {
            }

            @Override
            public void onPickCancel() {
            }
        });
    }

    /**
     * Same flow as doCamera, but with source 0.
     */
    public static void doImage(Activity activity, final ChatImageChooseCallBack callback) {
        ImagePicker imagePicker = new ImagePicker();
        CameraOption cameraOption = new CameraOption();
        cameraOption.setSource(0);
        cameraOption.setAllowEdit(false);
        imagePicker.startMediaEngine(cameraOption, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> images) {
                if (callback != null && images != null && images.size() > 0) {
                    ArrayList<ChatImageInfo> chosenImages = new ArrayList<>();
                    for (ImagePicker.ImageInfo image : images) {
                        ChatImageInfo imageInfo = new ChatImageInfo();
                        imageInfo.imagePath = image.imagePath;
                        imageInfo.thumbnailPath = image.thumbnailPath;
                        imageInfo.originImagePath = image.originImagePath;
                        imageInfo.isFromCamera = image.isFromCamera;
                        imageInfo.nativePath = image.nativePath;
                        imageInfo.servicePath = image.servicePath;
                        chosenImages.add(imageInfo);
                    }
                    CorpLog.d("doImage", chosenImages.toString());
                    callback.onChooseSuccess(chosenImages);
                }
            }

            @Override
            public void onPickFailed() {
            }

            @Override
            public void onPickCancel() {
            }
        });
    }


  /**
   * Receives a non-empty list, because doCamera and doImage never call it with an empty or null
   * list.
   */
  public interface ChatImageChooseCallBack {

    void onChooseSuccess(ArrayList<ChatImageInfo> imageItems);
  }

  // 图片的逻辑信息
  public static class ChatImageInfo implements Serializable {

    /**
     * Paths start as empty strings, but the picker copy overwrites them with whatever values the
     * picker supplies.
     */
    public String imagePath = "";// 压缩后的图片路径
    public String thumbnailPath = "";// 缩略图路径
    public String originImagePath = "";// 原始图片路径
    public String nativePath = "";
    public String servicePath = "";
    public boolean isFromCamera = false;

  }

  /**
   * Plain display holder. showImagesGallery reads only smallUrl and largeUrl, so name, description
   * and category never reach the gallery.
   */
  public static class ChatImageItem {

    public String smallUrl;
    public String largeUrl;
    public String name;
    public String description;
    public String category;
  }

  /**
   * 保存大图到手机相册
   * */
  public static void savePhotoAction(final Context mContext, final ImageItem imageItem) {

    // A null item returns without showing any toast.
    if (imageItem == null) return;
    String filePath = imageItem.largeUrl;
    // The image is saved only if its large URL is already in the loader's disk cache. A cache miss
    // falls through to the failure toast.
    File file = ImageLoader.getInstance().getDiscCache().get(filePath);
    boolean saveSuccess = false;
    if (file != null && file.exists()) {
      // The target is a shortcut subfolder of FileUtil.MEDIA_FOLDER, created along with its
      // parents on first use.
      String folderStr = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";
      File folderFile = new File(folderStr);
      if (!folderFile.exists()) folderFile.mkdirs();
      // File names embed System.currentTimeMillis(), for example image_name_<millis>.jpg, so saves
      // made in different milliseconds get distinct names.
      String fileNameStr =
          folderStr + File.separator + "image_name_" + System.currentTimeMillis() + ".jpg";
      File targetFile = new File(fileNameStr);

      FileInputStream inputStream = null;
      try {
        inputStream = new FileInputStream(file);
        // Success requires copyFile to return true. An exception or a false result leaves
        // saveSuccess false.
        if (FileUtil.copyFile(inputStream, new FileOutputStream(targetFile))) {
          String path = "file://" + targetFile.getAbsolutePath();
          mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(path)));
          saveSuccess = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (Exception ignored) {
          }
        }
      }
    }
    // Toasts go through ChatCommonUtil, which routes to the main thread, so this method can be
    // called from a background thread.
    if (saveSuccess) {
      ChatCommonUtil.showToast("图片保存成功");
    } else {
      ChatCommonUtil.showToast("图片保存失败");
    }
  }

  /**
   * 显示大图
   * */
  public static void showImagesGallery(GalleryView galleryView,
      View view, List<ChatImageItem> pList, int clickIndex) {

    // Nothing is shown when galleryView is null or the list is null or empty.
    if (galleryView != null && pList != null && pList.size() > 0) {
      ArrayList<ImageItem> imageList = new ArrayList<>();
      for (ChatImageItem chatImageItem : pList) {
        // Null entries are skipped and clickIndex is passed on unchanged, so whenever pList
        // contains nulls it indexes imageList, not pList.
        if (chatImageItem != null) {
          ImageItem imageItem = new ImageItem();
          imageItem.smallUrl = chatImageItem.smallUrl;
          imageItem.largeUrl = chatImageItem.largeUrl;
          imageList.add(imageItem);
        }
      }
      galleryView.initData(view, imageList, clickIndex);
    }
  }
}
