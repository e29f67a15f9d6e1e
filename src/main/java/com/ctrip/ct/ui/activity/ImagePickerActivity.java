/*
 * Runs one image pick and reports the result to the ImagePicker registered under pickerID.
 * onCreate reads the CameraOption and picker id from the navigation bundle, creates an empty
 * output file, and starts either the camera (source 1) or the system gallery. Results come back
 * through onActivityResult under request codes 10001 (camera), 10002 (gallery) and 10003 (crop).
 * When editing is allowed, the image first goes through the crop activity. The image is then
 * rotated, turned into an ImageInfo with thumbnail and scaled copies, and reported as selected,
 * failed or canceled before the activity closes itself. The output file path is kept in the saved
 * instance state, so a recreated activity can still find what the camera or crop wrote.
 */
package com.ctrip.ct.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ctrip.ct.R;
import com.ctrip.ct.model.component.ImagePicker;
import com.ctrip.ct.model.dto.CameraOption;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.util.AppUtils;
import com.ctrip.ct.util.DeviceUtils;
import com.ctrip.ct.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class ImagePickerActivity extends BaseCorpActivity {
	/**
	 * Receives the camera photo, or the crop result for a gallery pick; it is created before any
	 * request is dispatched.
	 */
	private File imageCaptureOutputFile;
	private CameraOption cameraOption;
	private String pickerID;

	private void createFile() {
		// The storage directory is created if missing, so the empty file below can be made inside
		// it.
		File imagePath = DeviceUtils.getPhotoStorage(null);
		if (!imagePath.exists())
			imagePath.mkdirs();
		// This is the file whose Uri openCamera hands to the camera as EXTRA_OUTPUT.
		imageCaptureOutputFile = generateFile(imagePath);
		// Makes sure the picker's temp folder exists before generateImageInfo writes thumbnail_
		// and scaled_ copies into it.
		new File(getTempFolderPath()).mkdirs();
	}

	/**
	 * Sends the image at contentUri to the crop activity; its result is handled under 10003, which
	 * reads imageCaptureOutputFile.
	 */
	private void cropImage(Uri contentUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(contentUri, "image/*");
		// set crop properties
		intent.putExtra("crop", "true");
		// setting crop size
		if (cameraOption.getWidth() != 0 && cameraOption.getHeight() != 0) {
			// The crop ratio is width to height, so 300x200 gives 300:200.
			intent.putExtra("aspectX", cameraOption.getWidth());
			intent.putExtra("aspectY", cameraOption.getHeight());
		} else {
			// Falls back to a square crop when either requested dimension is 0.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// indicating if the returned image should be in bitmap format
		intent.putExtra("return-data", false);

		// source 1 is the camera
		if (cameraOption.getSource() == 1)
			intent.putExtra("output", contentUri);
		else
			intent.putExtra("output", Uri.fromFile(imageCaptureOutputFile));
		// For a camera image the crop writes over the captured file itself; for a gallery image it
		// writes into the generated file, leaving the picked original untouched.
		startActivityForResult(intent, 10003);
	}

	/**
	 * Deletes the generated file only for non-camera sources, because for the camera that file
	 * holds the photo being returned.
	 */
	private void deleteTempImage() {
		if (cameraOption.getSource() != 1 && imageCaptureOutputFile != null) {
			if (imageCaptureOutputFile != null && imageCaptureOutputFile.exists())
				imageCaptureOutputFile.delete();
		}
	}

	private void dispatchRequest() {
		if (cameraOption.getSource() == 1)
			openCamera();
		else
			openGallery();
	}

	/**
	 * Closes through the navigator, not through finish() directly.
	 */
	private final void finishSelf() {
		CorpActivityNavigator.getInstance().finishActivity(this);
	}

	/**
	 * Builds the name from the current time in milliseconds plus a random 0–9999, e.g. 123456789
	 * and 42 give "123456789_42.jpg". If createNewFile fails, the stack trace is printed and the
	 * File is returned anyway.
	 */
	private File generateFile(File storageDir) {
		Calendar today = Calendar.getInstance();
		String imageFileName = String.valueOf(today.getTimeInMillis()) + "_"
				+ String.valueOf((int) (Math.random() * 10000)) + ".jpg";
		File image = new File(storageDir, imageFileName);
		if (!image.exists()) {
			try {
				image.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * For "a.jpg", the thumbnail goes to <temp>/thumbnail_a.jpg and the scaled copy to
	 * <temp>/scaled_a.jpg. imagePath holds the scaled copy, while originImagePath keeps the
	 * source.
	 */
	private ImagePicker.ImageInfo generateImageInfo(File imageFile) {
		ImagePicker.ImageInfo imageinfo = new ImagePicker.ImageInfo();
		imageinfo.originImagePath = imageFile.getAbsolutePath();
		String imageFileName = imageFile.getName();
		String imageThumbnailPath = getTempFolderPath() + "/thumbnail_" + imageFileName;
		String imageZoomPath = getTempFolderPath() + "/scaled_" + imageFileName;
		imageinfo.thumbnailPath = ImageUtils.createThumbnail(imageinfo.originImagePath, imageThumbnailPath);
		imageinfo.imagePath = ImageUtils.compressImageByScaleSize(imageinfo.originImagePath, imageZoomPath, false);
		if (cameraOption.getSource() == 1)
			imageinfo.isFromCamera = true;
		else
			imageinfo.isFromCamera = false;
		return imageinfo;
	}

	/**
	 * Returns null when no picker is registered under pickerID.
	 */
	private String getTempFolderPath() {
		ImagePicker picker = ImagePicker.findInstance(pickerID);
		return picker != null ? picker.getTempFolderPath() : null;
	}

	private void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageCaptureOutputFile));
		cameraIntent.putExtra("PARAM_PICKER_ID", android.R.attr.id);
		startActivityForResult(cameraIntent, 10001);
	}

	private void openGallery() {
		Intent pickerIntent = new Intent();
		pickerIntent.setAction(Intent.ACTION_PICK);
		pickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickerIntent.setType("image/*");
		startActivityForResult(pickerIntent, 10002);
	}

	/**
	 * Each notify method looks the picker up again; if it is gone, the notification is silently
	 * dropped.
	 */
	void notifyCanceled() {
		ImagePicker picker = ImagePicker.findInstance(pickerID);
		if (picker != null)
			picker.onImagePickerCanceled();
	}

	void notifySelected(ArrayList<ImagePicker.ImageInfo> selectedImages) {
		ImagePicker picker = ImagePicker.findInstance(pickerID);
		if (picker != null)
			picker.onImagePickerSelected(selectedImages);
	}

	void notifyFailed() {
		ImagePicker picker = ImagePicker.findInstance(pickerID);
		if (picker != null)
			picker.onImagePickerFailed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes other than OK and CANCELED only reach super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: with editing allowed, the crop is launched and the flow continues
			// under 10003; otherwise the photo is reported at once.
			case 10001:
				try {
					if (imageCaptureOutputFile != null && imageCaptureOutputFile.exists()) {
						if (cameraOption.isAllowEdit()) {
							Uri contentUri = Uri.fromFile(imageCaptureOutputFile);
							cropImage(contentUri);
						} else {
							ImageUtils.rotatePhoto(imageCaptureOutputFile.getAbsolutePath());
							ArrayList<ImagePicker.ImageInfo> images = new ArrayList<ImagePicker.ImageInfo>();
							images.add(generateImageInfo(imageCaptureOutputFile));
							notifySelected(images);
							finishSelf();
							return;
						}
					} else {
						notifyFailed();
						finishSelf();
						return;
					}
				} catch (Throwable e) {
					notifyFailed();
					e.printStackTrace();
					finishSelf();
				}
				break;

			case 10002:
				if (data != null && data.getData() != null) {
					Uri contentUri = data.getData();
					// The gallery content Uri must resolve to a file path; an empty path counts as
					// failure.
					String path = AppUtils.getPath(contentUri);
					if (TextUtils.isEmpty(path)) {
						notifyFailed();
						finishSelf();
						return;
					}
					File file = new File(path);
					if (file.exists()) {
						if (cameraOption.isAllowEdit()) {
							cropImage(contentUri);
						} else {
							ImageUtils.rotatePhoto(file.getAbsolutePath());
							ArrayList<ImagePicker.ImageInfo> images = new ArrayList<ImagePicker.ImageInfo>();
							images.add(generateImageInfo(file));
							notifySelected(images);
							finishSelf();
						}
					} else {
						notifyFailed();
						finishSelf();
						return;
					}
					deleteTempImage();
				} else {
					notifyFailed();
					finishSelf();
					return;
				}
				break;

			// Crop result: the cropped image is read from imageCaptureOutputFile for both sources.
			case 10003:
				if (imageCaptureOutputFile != null && imageCaptureOutputFile.exists()) {
					ImageUtils.rotatePhoto(imageCaptureOutputFile.getAbsolutePath());
					ArrayList<ImagePicker.ImageInfo> images = new ArrayList<ImagePicker.ImageInfo>();
					images.add(generateImageInfo(imageCaptureOutputFile));
					notifySelected(images);
				} else {
					notifyFailed();
					deleteTempImage();
				}
				finishSelf();
				break;

			default:

				break;
			}

		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling any of the three launched activities ends the whole pick as canceled.
			notifyCanceled();
			finishSelf();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picker);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("NAVIGATION_DATA");
			if (bundle == null) {
				// A missing bundle or CameraOption closes the activity without notifying the
				// picker.
				finishSelf();
				return;
			}
			pickerID = bundle.getString("PARAM_PICKER_ID");
			cameraOption = (CameraOption) bundle.getSerializable("PARAM_CAMERA_OPTION");
		}
		if (cameraOption == null) {
			finishSelf();
			return;
		} else if (savedInstanceState != null) {
			// On recreation no new request is dispatched; the result of the activity launched
			// earlier still arrives in onActivityResult.
			String outputPath = savedInstanceState.getString("IMAGE_CAPTURE_OUTPUT_FILE");
			imageCaptureOutputFile = outputPath != null ? new File(outputPath) : null;
		} else {
			// createFile must run first, since openCamera needs the file's Uri.
			createFile();
			dispatchRequest();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the file path is saved; pickerID and cameraOption are read again from the intent in
		// onCreate.
		if (imageCaptureOutputFile != null)
			outState.putString("IMAGE_CAPTURE_OUTPUT_FILE", imageCaptureOutputFile.getAbsolutePath());
	}
}
