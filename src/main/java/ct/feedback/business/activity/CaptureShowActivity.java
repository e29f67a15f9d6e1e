/*
 * Full-screen editor for a captured screenshot. The image at the filePath extra is cropped and
 * scaled by getDefaultImage, then drawn in a CtripCaptureView where the user marks it with one of
 * two exclusive stroke modes. The capture view reports touch releases through actionUp, which
 * refreshes the undo button. Done saves the view and returns result code 1001 with a fixed path
 * under external storage, while close, back and the dialog's positive button just finish. A
 * feedback broadcast receiver is registered in onStart and unregistered in onStop, and a one-time
 * guide overlay is tracked in shared preferences.
 */
package ct.feedback.business.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.ui.activity.BaseCorpActivity;

import ct.feedback.business.FeedbackBroadcastReceiverHelper;
import ct.feedback.ui.dialog.CtripHandleDialogFragmentEvent;
import ct.feedback.ui.widget.CtripCaptureView;
import ct.feedback.util.DeviceInfoUtil;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class CaptureShowActivity extends BaseCorpActivity implements
		View.OnClickListener, CtripHandleDialogFragmentEvent,CtripCaptureView.CaptureLister {

	private CtripCaptureView mCaptureView;
	private FrameLayout mContent;
	private CtripTextView mBottomLastStep;
	private CheckBox mBottomThin;
	private CheckBox mBottomThick;

	/**
	 * Pixel size of the undo icon, 18dp, set in onCreate before updateBottomStatus first uses it.
	 */
	private int mCompoundSize;
	/**
	 * Recreated in each onStart and unregistered in onStop, so registrations stay paired.
	 */
	private FeedbackBroadcastReceiverHelper receiverHelper;

	private FrameLayout tipsFrame;

	/**
	 * Makes the thin and thick boxes a radio pair that is never both off. Checking one unchecks
	 * the other and sets the stroke mode (true for thin), and unchecking the only checked box
	 * checks it again. Checked text is blue, unchecked text white.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			buttonView.setTextColor(isChecked ? 0xff099fde : 0xffffffff);
			if (isChecked) {
				int id = buttonView.getId();
				if (id == R.id.bottom_thin) {
					mBottomThick.setChecked(false);
					mCaptureView.setPainStrokeWidth(true);
					CtripActionLogUtil.logCode("C_Feedback_mark");
				} else if (id == R.id.bottom_thick) {
					mBottomThin.setChecked(false);
					mCaptureView.setPainStrokeWidth(false);
					CtripActionLogUtil.logCode("C_Feedback_mosaic");
				}
			} else {
				int id = buttonView.getId();
				if (id == R.id.bottom_thin) {
					// Reached when the user taps the box that is already checked; re-checking it
					// keeps one mode active.
					if (!mBottomThick.isChecked()) {
						mBottomThin.setChecked(true);
						buttonView.setTextColor(0xff099fde);
					}
				} else if (id == R.id.bottom_thick) {
					if (!mBottomThin.isChecked()) {
						mBottomThick.setChecked(true);
						buttonView.setTextColor(0xff099fde);
					}
				}

			}
		}

	};

	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	// resize bitmap
	private Bitmap getDefaultImage(Bitmap srcBitmap) {
		// Crops srcBitmap to its full width and the screen height, then scales it by (h - 60dp) /
		// h so it fits above the 60dp bottom margin set in onCreate; e.g. h = 1920 and 60dp =
		// 180px gives 1740/1920 = 0.906.
		WindowManager wm = (WindowManager) CorpContextHolder.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		Matrix matrix = new Matrix();
		Bitmap resizeBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
				srcBitmap.getWidth(), DeviceInfoUtil.getScreenSize(getResources()
						.getDisplayMetrics())[1], matrix, true); // get Bitmap
																	// for full
																	// screen
		float scaleW = (float) ((resizeBitmap.getHeight() - DeviceInfoUtil
				.getPixelFromDip(60)) / (1.0 * resizeBitmap.getHeight()));
		// The matrix was still identity for the first crop, so only the second createBitmap
		// applies the scale.
		matrix.postScale(scaleW, scaleW);
		resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0,
				resizeBitmap.getWidth(),
				DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[1],
				matrix, true);
		return resizeBitmap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_feedback_shot);
		String captureFilePath = getIntent().getStringExtra("filePath");
		Bitmap bitmap = null;
		// A null decode makes getDefaultImage throw, so bitmap stays null and the activity closes
		// below; if only the resize throws, the decoded bitmap is kept unscaled.
		try {
			bitmap = BitmapFactory.decodeFile(captureFilePath);
			bitmap = getDefaultImage(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			finish();
			return;
		}
		mContent = (FrameLayout) findViewById(R.id.content);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mCaptureView = new CtripCaptureView(this, bitmap, metrics);
		// The view is as wide as the bitmap, centred, and leaves the same 60dp at the bottom that
		// getDefaultImage scaled for.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				bitmap.getWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, 0, 0, DeviceInfoUtil.getPixelFromDip(60));
		mCaptureView.setLayoutParams(params);
		mContent.addView(mCaptureView, 1);
		mCompoundSize = DeviceInfoUtil.getPixelFromDip(18);
		mBottomLastStep = (CtripTextView) findViewById(R.id.bottom_last_step);
		mBottomThin = (CheckBox) findViewById(R.id.bottom_thin);
		mBottomThick = (CheckBox) findViewById(R.id.bottom_thick);
		ImageView feed_done_btn = (ImageView) findViewById(R.id.feed_done_btn);
		// Any language code without "ch" gets the English drawable.
		if(!Config.CURRENT_LANGUAGE.contains("ch")){
			feed_done_btn.setBackground(getResources().getDrawable(R.drawable.feed_done_btn_en));
		}
		findViewById(R.id.feed_done_btn).setOnClickListener(this);
		updateBottomStatus();
		mBottomLastStep.setOnClickListener(this);
		mCaptureView.setOnClickListener(this);
		findViewById(R.id.feed_close_btn).setOnClickListener(this);
		mCaptureView.setCaptureLister(this);
		mBottomThin.setOnCheckedChangeListener(checkedChangeListener);
		mBottomThick.setOnCheckedChangeListener(checkedChangeListener);
		// The guide shows only on the first visit; the flag is committed at once, so it stays
		// hidden later even if this visit ends early.
		SharedPreferences pref = getSharedPreferences(CtripFeedBackActivity.SHARE_PREF_NAME, MODE_PRIVATE);
		boolean hasShowTips = pref.getBoolean("has_show_feedback", false);
		if (!hasShowTips) {
			tipsFrame = (FrameLayout) findViewById(R.id.feedback_tip);
			tipsFrame.setVisibility(View.VISIBLE);
			ImageView feedbackGuide1 = (ImageView) findViewById(R.id.feedback_guide1);
			if(!Config.CURRENT_LANGUAGE.contains("ch")){
				feedbackGuide1.setImageDrawable(getResources().getDrawable(R.drawable.public_feedback_gauide1_en));
			}
			findViewById(R.id.feedback_tip).setOnClickListener(this);
			pref.edit().putBoolean("has_show_feedback", true).commit();
		} else {
			findViewById(R.id.feedback_tip).setVisibility(View.GONE);
		}
	}

	private void updateBottomStatus() {
		// Undo looks enabled only while the capture view holds at least one saved path.
		if (mCaptureView.savePath != null && mCaptureView.savePath.size() > 0) {
			mBottomLastStep.setTextColor(0xffffffff);
			mBottomLastStep.setCompoundDrawable(
					getResources().getDrawable(
							R.drawable.common_icon_bottombar_laststep_normal),
					0, mCompoundSize, mCompoundSize);
		} else {
			mBottomLastStep.setTextColor(0xff666666);
			mBottomLastStep.setCompoundDrawable(
					getResources().getDrawable(
							R.drawable.common_icon_bottombar_laststep_unable),
					0, mCompoundSize, mCompoundSize);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bottom_last_step) {
			mCaptureView.undo();
			updateBottomStatus();
		} else if (id == R.id.feedback_tip) {// 引导的点击
			findViewById(R.id.feedback_tip).setVisibility(View.GONE);
		} else if (id == R.id.feed_close_btn) {// 关闭按钮的点击，回到输入界面
			finish();
		} else if (id == R.id.feed_done_btn) {// 确定按钮的点击，按照原先设置的数据保存在本地
			// The path returned to the caller is a fixed location under external storage built
			// here.
			mCaptureView.save();
			Intent intent = new Intent();
			intent.putExtra("filePath",
					Environment.getExternalStorageDirectory().toString()
							+ "/CTRIP/shot.jpg");
			setResult(1001, intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses a visible guide overlay and finishes only when none is shown; the
		// key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findViewById(R.id.feedback_tip).getVisibility() == View.VISIBLE) {
				findViewById(R.id.feedback_tip).setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPositiveBtnClick(String fragmentTag) {
		finish();
	}

	@Override
	public void onNegtiveBtnClick(String fragmentTag) {

	}

	@Override
	protected void onStart() {
		// A new helper is made and registered on each start, and onStop unregisters it before the
		// next start creates another.
		receiverHelper = new FeedbackBroadcastReceiverHelper(this);
		receiverHelper
				.registerAction(FeedbackBroadcastReceiverHelper.feedbackAcction);
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(receiverHelper!=null){
			unregisterReceiver(receiverHelper);
		}
		super.onStop();
	}

	@Override
	public void actionDown() {
		
		
	}

	/**
	 * Called by the capture view on touch release, after a stroke may have been added, so the undo
	 * state is refreshed.
	 */
	@Override
	public void actionUp() {
		updateBottomStatus();
	}

}
