/*
 * Watches a media content URI and, when a change turns out to be a fresh screenshot, opens a
 * feedback dialog that shows it. onChange reads the newest row, checks it against a second query
 * by file path, and accepts an image only if its path has a screenshot marker, its size is
 * positive and it was taken within the last ten seconds. The accepted path is paired with a
 * PageModel. The model is empty for IM pages and the hotel map screen; otherwise it comes from an
 * asynchronous JavaScript query to the current web view, and showDialog displays it.
 */
package ct.feedback.business;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.ui.fragment.WebViewComponent;

import ct.feedback.model.PageModel;

import java.io.File;

public class CtripScreenShotObserver extends ContentObserver {
	/**
	 * Used both for the content resolver queries and as the dialog's context; updateContext
	 * replaces it for all later changes.
	 */
	private Context mContext;
	private CtripScreenShotDialog mDialog;

	public CtripScreenShotObserver(Context context, Handler handler) {
		super(handler);
		this.mContext = context;
	}

	/**
	 * Does nothing when no web view is current, and then callback is never invoked.
	 */
	private PageModel getPageInfo(final ValueCallback callback) {
		final PageModel[] pageModel = new PageModel[1];

		final WebViewComponent webViewComponent = CorpEngine.getInstance()
				.currentWebView();
		if (webViewComponent != null) {
			webViewComponent.executeJS("window.evaluateJavascript(\"getPageID\")", callback);
		}
		return pageModel[0];
	}

	private String getPageUrl() {
		final WebViewComponent webViewComponent = CorpEngine.getInstance()
				.currentWebView();
		if (webViewComponent != null) {
			return webViewComponent.getUrl();
		}
		return "";
	}

	private void showDialog(String filePath, PageModel pageModel) {
		try {
			// A new dialog is built only when none exists or the last one was dismissed, so
			// repeated change notifications for one screenshot do not stack dialogs.
			if (mDialog == null || !mDialog.isShowing()) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				mDialog = new CtripScreenShotDialog(mContext, filePath,
						 pageModel);
				mDialog.setBitmap(bitmap);
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * dataTaken is in epoch milliseconds and counts as new when 0 to 10 seconds old, e.g. now
	 * 100000 and taken 95000 gives 5000 and true, while a future stamp 101000 gives -1000 and
	 * false.
	 */
	public boolean isNowImage(long dataTaken) {
		boolean res = false;
		long nowTime = System.currentTimeMillis();
		if (nowTime - dataTaken >= 0 && nowTime - dataTaken <= 10 * 1000) {
			res = true;
		}
		return res;
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		super.onChange(selfChange, uri);
		Log.d("ctrip_resolver", "selfChange = " + selfChange + "  uri = "
				+ uri.toString());

		boolean isScrShot = false;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		Cursor filecur = null;
		String filePath = "";
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToLast()) {
				String[] COLUMNS = cursor.getColumnNames();
				String data = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取照片路径
				filePath = data;
				int size = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));
				String title = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.TITLE));
				String displayName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				long dateTaken = cursor
						.getLong(cursor
								.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				// Images whose file is not on disk are ignored; the finally block still closes the
				// cursors on this and every other early return.
				File file = new File(data);
				if (file != null && file.exists()) {
					// Re-reading the row by its path and comparing DATE_TAKEN confirms both
					// queries see the same image.
					filecur = cr.query(uri, null, MediaStore.Images.Media.DATA
							+ "=?", new String[] { data }, null);
				} else {
					return;
				}
				if (filecur != null && filecur.getCount() > 0
						&& filecur.moveToFirst()) {
					Long dateTaken1 = filecur
							.getLong(filecur
									.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
					if (dateTaken1 != null && dateTaken1.equals(dateTaken)) {
						// The path needs one of the two screenshot markers; paths containing the
						// excluded marker are skipped.
						if ((data.contains("Screenshot") || data
								.contains("截屏")) && size > 0 && isNowImage(dateTaken1)) {
							if(data.contains("_ctrip_logo")){
								return;
							}
							isScrShot = true;
						} else {
							return;
						}
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (filecur != null) {
				filecur.close();
			}
		}

		if (!TextUtils.isEmpty(filePath) && isScrShot) {
			Activity base_activity = CorpActivityNavigator.getInstance()
					.currentActivity();
			if (CorpConfig.isIMPage
					|| base_activity instanceof HotelLocationActivity) {
				showDialog(filePath, new PageModel());
			} else {
				final Fragment c = CorpEngine.getInstance().currentView();
				if (c instanceof WebViewComponent) {
					final String a = getPageUrl();
					final String b = filePath;
					// A blank or literal "null" reply gives a PageModel holding only the URL read
					// at reply time; otherwise the JSON is parsed and given the URL captured
					// before the script ran.
					getPageInfo(new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String pageModelTmp) {
							CorpLog.e("onReceiveValue", pageModelTmp);
							if (TextUtils.isEmpty(pageModelTmp) || pageModelTmp.equals("null")) {
								PageModel pageModel = new PageModel();
								pageModel.setPageUrl(((WebViewComponent) c)
										.getUrl());
								showDialog(b, pageModel);
							} else {
								PageModel pageModel_tmp = JsonUtils.fromJson(pageModelTmp,PageModel.class);
								pageModel_tmp.setPageUrl(a);
								showDialog(b, pageModel_tmp);
							}
						}
					});

				} else {
					showDialog(filePath, new PageModel());
				}
			}
		}
	}

	public void updateContext(Context context) {
		this.mContext = context;
	}
}
