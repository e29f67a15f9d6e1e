/*
 * Collects feedback on a captured screen: a category from six toggle buttons, free text, a contact
 * phone number or email, and a screenshot thumbnail loaded from a file path in the launching
 * Intent. onCreate reads the Intent extras, and initView wires the views and restores the last
 * contact from SharedPreferences. onClick validates the contact, shows a progress dialog, uploads
 * the screenshot and then sends the feedback model from either upload callback. A successful send
 * sets mSubmit, so finish() stores the contact and submit time for the next visit. While the
 * contact field is unfocused a phone number is shown masked, and the real text is kept in
 * mPhoneEmailText.
 */
package ct.feedback.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.ct.R;
import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.leoma.Leoma;
import com.ctrip.ct.leoma.LeomaHandlerGenerator;
import com.ctrip.ct.leoma.model.FrameInfo;
import com.ctrip.ct.leoma.model.InitFrame;
import com.ctrip.ct.model.dto.UploadFileResponse;
import com.ctrip.ct.model.navigator.CorpActivityNavigator;
import com.ctrip.ct.ui.activity.BaseCorpActivity;
import com.ctrip.ct.map.hotelmap.HotelLocationActivity;
import com.ctrip.ct.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import ct.feedback.business.CtripFeedBackManager;
import ct.feedback.business.FeedbackBroadcastReceiverHelper;
import ct.feedback.ui.dialog.CtripBaseDialogFragmentV2;
import ct.feedback.ui.dialog.CtripDialogExchangeModel;
import ct.feedback.ui.dialog.CtripDialogManager;
import ct.feedback.ui.dialog.CtripDialogType;
import ct.feedback.ui.dialog.CtripHandleDialogFragmentEvent;
import ct.feedback.util.DeviceInfoUtil;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class CtripFeedBackActivity extends BaseCorpActivity implements View.OnClickListener, CtripHandleDialogFragmentEvent {

    private static final String TAG = CtripFeedBackActivity.class.getSimpleName();
    /**
     * SUBMIT_TAG marks the progress dialog shown while submitting, and CANCEL_TAG marks the
     * back-key confirmation; both go to CtripDialogManager with this activity as the event
     * handler.
     */
    private static final String SUBMIT_TAG = TAG + "_Submit";
    private static final String CANCEL_TAG = TAG + "_Cancel";
    public static String SHARE_PREF_NAME = "feedback_info";
    /**
     * Ninety days in milliseconds: 90*24*60*60 is 7,776,000, which still fits an int, and the
     * final 1000L makes the product a long, 7,776,000,000.
     */
    private static long EXPIRE_TIME = 90*24*60*60*1000L;
    /**
     * Matched in onActivityResult to recognise the result of CaptureShowActivity started from the
     * thumbnail.
     */
    private int REQUEST_CODE = 1000;
    private TextView mPhoneTagTv;
    /**
     * Guards against double submission: set true just before the upload starts and back to false
     * in both send callbacks.
     */
    private boolean sendFeedback = false;
    private ImageView mCallCenterBtn;
    private String mPageId;
    private String mToken;
    private String mSToken;
    private String mChatUrl;
    private ImageView mThumbImg;
    private String mFilePath;
    private Bitmap mCaptureView;
    private CtripEditText mContent;
    private CtripEditText mPhoneEmail;
    private FeedbackBroadcastReceiverHelper receiverHelper;
    /**
     * Category labels indexed by mChoiceOption - 1 when the request model is filled.
     */
    private String[] mChoiceOptions = {"功能故障", "信息有误", "表述含糊", "加载缓慢", "建议", "其它"};
    /**
     * Mirror of the content field kept by mTextWatch; initView writes it back into the field.
     */
    private String mContentText = "";
    /**
     * Unmasked contact text, which is what submission validates and what finish() persists, even
     * while the field shows a masked number.
     */
    private String mPhoneEmailText = "";
    private String mPhoneShowText = "";
    /**
     * True only while the contact field has focus, so mPhoneTextWatch ignores the masked text
     * written on blur and mPhoneEmailText keeps the real number.
     */
    private boolean isPhoneFocus = false;
    private CtripBaseDialogFragmentV2 mSubmitDialog;
    /**
     * Selected category: 0 means none, 1 to 6 match the buttons feedback_option_1 to
     * feedback_option_6.
     */
    private int mChoiceOption = 0;
    /**
     * originWidth, originHeight and mimeType come from getImage's bounds-only decode and are sent
     * with the screenshot upload.
     */
    private int originWidth;
    private int originHeight;
    private String mimeType;
    private boolean mSubmit;
    private SharedPreferences mPreferences;

    /**
     * Clears all six buttons, then either toggles the same option off or highlights the new one.
     * For example, with mChoiceOption 3, tapping option 3 leaves it 0 with nothing highlighted,
     * and tapping option 5 makes it 5 with only that button highlighted.
     */
    private void clickChoiceOption(int option) {
        setBtnChoice((TextView) findViewById(R.id.feedback_option_1), false);
        setBtnChoice((TextView) findViewById(R.id.feedback_option_2), false);
        setBtnChoice((TextView) findViewById(R.id.feedback_option_3), false);
        setBtnChoice((TextView) findViewById(R.id.feedback_option_4), false);
        setBtnChoice((TextView) findViewById(R.id.feedback_option_5), false);
        setBtnChoice((TextView) findViewById(R.id.feedback_option_6), false);
        if (option == mChoiceOption) {
            mChoiceOption = 0;
        } else {
            mChoiceOption = option;
            if (mChoiceOption == 1) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_1), true);
            } else if (mChoiceOption == 2) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_2), true);
            } else if (mChoiceOption == 3) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_3), true);
            } else if (mChoiceOption == 4) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_4), true);
            } else if (mChoiceOption == 5) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_5), true);
            } else if (mChoiceOption == 6) {
                setBtnChoice((TextView) findViewById(R.id.feedback_option_6), true);
            }
        }
    }

    /**
     * Lowers JPEG quality in steps of 10 from 100 until size / 1024 is at most 100. Integer
     * division means 102,400 bytes gives 100 and stops, while 103,424 gives 101 and continues. The
     * bytes are then decoded back, so the returned bitmap keeps its pixel size but carries the
     * JPEG loss.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Returns a thumbnail-sized bitmap and records the original image's size and MIME type in
     * fields for the later upload.
     */
    private Bitmap getImage(String srcPath)  {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels but fills outWidth,
        // outHeight and outMimeType.
        BitmapFactory.decodeFile(srcPath,newOpts);//此时返回bm为空

        // Must be cleared again, or the second decodeFile would again return no bitmap.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        originWidth = w;
        originHeight = h;
        mimeType = newOpts.outMimeType;

        // The target box is 71 by 127 dip. For example, with ww 200 and hh 400, a 1000x2400 image
        // gives 5 against 6, so be is 6; BitmapFactory rounds inSampleSize down to a power of two
        // and treats values at or below 1 as 1.
        float wDip = 71;
        float hDip = 127;
        int ww = DeviceInfoUtil.getPixelFromDip(wDip);
        int hh = DeviceInfoUtil.getPixelFromDip(hDip);
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        if (w / ww > h / hh) {//如果宽度大的话根据宽度固定大小缩放
            be = w / ww;
        } else {//如果高度高的话根据高度固定大小缩放
            be = h / hh;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // decodeFile yields null for an unreadable file, and the caller then shows an empty
        // thumbnail.
        if (bitmap != null) {
            return compressImage(bitmap);//压缩好比例大小后再进行质量压缩
        }
        return null;
    }

    /**
     * Both callbacks clear sendFeedback so the user can submit again. On failure it shows a toast,
     * dismisses the progress dialog created in onClick and stays on the page. On success it sets
     * mSubmit before calling finish(), so finish() saves the contact.
     */
    private void sendFeedback(CtripFeedBackManager.FeedBackRequestModel model) throws JSONException {
        CtripFeedBackManager.getInstance().sendFeedBack(model, new CtripFeedBackManager.FeedBackListener() {
            @Override
            public void onFailed() {
                sendFeedback = false;
                Toast.makeText(getBaseContext(), getResources().getString(R.string.feedback_commit_failed_tips), Toast.LENGTH_LONG).show();
                mSubmitDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                sendFeedback = false;
                Toast.makeText(getBaseContext(), getResources().getString(R.string.feedback_send_success_tips), Toast.LENGTH_LONG).show();
                mSubmit = true;
                CtripInputMethodManager.hideSoftInput(mPhoneEmail.getmEditText());
                finish();
            }
        });

    }

    /**
     * Null views are ignored; the selected style uses the blue text and the selected background
     * drawable.
     */
    private void setBtnChoice(TextView v, boolean isSelect) {
        if (v != null) {
            if (isSelect) {
                v.setBackgroundResource(R.drawable.feedback_choice_btn_bg_selected);
                v.setTextColor(Color.parseColor("#19a0f0"));
            } else {
                v.setBackgroundResource(R.drawable.feedback_choice_btn_bg);
                v.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    /**
     * Called after a successful send, on a positive dialog click and from the call-centre button.
     * The contact is stored only when mSubmit is set, and the stored value is the unmasked
     * mPhoneEmailText.
     */
    @Override
    public void finish() {
        super.finish();
        if (mSubmit) {
            mPreferences.edit().putString("feedback_number", mPhoneEmailText)
                    .putLong("submit_time", System.currentTimeMillis()).apply();
        }
        overridePendingTransition(0, R.anim.common_push_down_out);
    }

    /**
     * Must run after setContentView and after onCreate reads mChatUrl. The call-centre button is
     * shown only when a chat URL is present and Config.CURRENT_LANGUAGE contains "ch".
     */
    public void initView() {
        mThumbImg = (ImageView) findViewById(R.id.thumb_img);
        mCallCenterBtn = (ImageView) findViewById(R.id.call_center_btn);
        if (TextUtils.isEmpty(mChatUrl)) {
            mCallCenterBtn.setVisibility(View.GONE);
        } else {
            if (!Config.CURRENT_LANGUAGE.contains("ch")) {
                mCallCenterBtn.setVisibility(View.GONE);
            } else {
                mCallCenterBtn.setVisibility(View.VISIBLE);
                mCallCenterBtn.setOnClickListener(this);
            }
        }
        findViewById(R.id.feedback_option_1).setOnClickListener(this);
        findViewById(R.id.feedback_option_2).setOnClickListener(this);
        findViewById(R.id.feedback_option_3).setOnClickListener(this);
        findViewById(R.id.feedback_option_4).setOnClickListener(this);
        findViewById(R.id.feedback_option_5).setOnClickListener(this);
        findViewById(R.id.feedback_option_6).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        mThumbImg.setOnClickListener(this);
        mContent = (CtripEditText) findViewById(R.id.feedback_content);
        mContent.clearFocus();
        // Places the content field's clear button as a 22dp square at the right, with 15dp top and
        // left margins.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DeviceInfoUtil.getPixelFromDip(22), DeviceInfoUtil.getPixelFromDip(22));
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.topMargin = DeviceInfoUtil.getPixelFromDip(15);
        param.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        mContent.setCleanImgLayoutParams(param);

        // The text area fills the space left of the clear button, starts at the top and wraps over
        // multiple lines.
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param1.addRule(RelativeLayout.LEFT_OF, R.id.ID_CLEAR_BUTTON);
        param1.addRule(RelativeLayout.CENTER_VERTICAL);
        mContent.getmEditText().setLayoutParams(param1);
        mContent.getmEditText().setGravity(Gravity.TOP);
        mContent.getmEditText().setSingleLine(false);

        mPhoneTagTv = (TextView) findViewById(R.id.feedback_phone_tag_tv);
        mPhoneEmail = (CtripEditText) findViewById(R.id.feedback_phone_email);
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mPhoneEmail.getChildAt(0).getLayoutParams();
        param2.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        mPhoneEmail.getmEditText().setSingleLine(true);
        // On blur, an 11-character numeric value without "@" is masked to its first 3 characters,
        // "****" and the last 4, so "13812345678" shows as "138****5678". The real text is copied
        // to mPhoneEmailText before the field is rewritten.
        mPhoneEmail.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Cleared before setEditorText so that mPhoneTextWatch skips the masked text.
                    isPhoneFocus = false;
                    String text = mPhoneEmail.getEditorText();
                    mPhoneEmailText = mPhoneEmail.getEditorText();
                    if(text!=null && !text.contains("@")&&text.length()==11 && StringUtil.isNumString(text)==1){
                        text = text.substring(0,3)+"****"+text.substring(7);
                        mPhoneEmail.setEditorText(text);
                    }else{
                        mPhoneEmail.setEditorText(text);
                    }

                    mPhoneEmail.getmEditText().clearFocus();
                } else {

                    // On focus, masked text (11 characters containing "****") is replaced with the
                    // stored real value, so the user edits the actual number.
                    isPhoneFocus = true;
                    mPhoneShowText = mPhoneEmail.getEditorText();
                    if(mPhoneShowText!=null && !mPhoneShowText.contains("@")&&mPhoneShowText.length()==11 && mPhoneShowText.contains("****")){
                        mPhoneEmail.getmEditText().setText(mPhoneEmailText);
                    }
                }
                // The clear button shows only while the field is focused and non-empty.
                mPhoneEmail.setSelected(hasFocus);
                mPhoneEmail.showClearButton(hasFocus && !StringUtil.emptyOrNull(mPhoneEmail.getmEditText().getText().toString()));
            }
        });
        mPhoneEmail.getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit restores the tag colour #333333, undoing the red #FF3513 that onClick
                // sets when validation fails.
                mPhoneTagTv.setTextColor(Color.parseColor("#333333"));
            }
        });

        // A stored submit_time of 0 means nothing was saved. A saved contact older than
        // EXPIRE_TIME is not restored; otherwise it is shown masked by the same rule as on blur,
        // and mPhoneEmailText receives the real value so submission works without retyping.
        mPreferences = getSharedPreferences(SHARE_PREF_NAME, Activity.MODE_PRIVATE);
        long submitTime = mPreferences.getLong("submit_time", 0L);
        if(submitTime != 0 && (System.currentTimeMillis() - submitTime)> EXPIRE_TIME) {

        } else {
            String number = mPreferences.getString("feedback_number", "");
            if (!TextUtils.isEmpty(number)) {
                if(!number.contains("@") && number.length()==11 && StringUtil.isNumString(number)==1){
                    String maskedNumber = number.substring(0,3)+"****"+number.substring(7);
                    mPhoneEmail.setEditorText(maskedNumber);
                } else {
                    mPhoneEmail.setEditorText(number);
                }
                mPhoneEmailText = number;
            }
        }

        // The watchers are attached only at the end, so the text written above does not pass
        // through them.
        mPhoneEmail.getmEditText().clearFocus();
        mContent.getmEditText().setText(mContentText);
        mContent.showClearButton(false);
        mContent.setEditorWatchListener(mTextWatch);
        mPhoneEmail.setEditorWatchListener(mPhoneTextWatch);
    }

    /**
     * A result code of 1001 from CaptureShowActivity with a non-empty "filePath" replaces the
     * screenshot, and getImage refreshes the original size and MIME type. If getImage throws,
     * mFilePath is not changed and the previous bitmap is set again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 1001) {
                String filePath = data.getStringExtra("filePath");
                if (!"".equals(filePath)) {
                    try {
                        mCaptureView = getImage(filePath);
                        mFilePath = filePath;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mThumbImg.setImageBitmap(mCaptureView);
                }
            }
        }
    }

    /**
     * Copies the contact text into mPhoneEmailText only while the field is focused, that is while
     * the user is typing it.
     */
    private TextWatcher mPhoneTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isPhoneFocus) {
                if (editable == null && editable.length() == 0) {
                    mPhoneEmailText = "";
                } else {
                    mPhoneEmailText = editable.toString();
                }
            }
        }
    };

    /**
     * Keeps mContentText in step with the content field.
     */
    private TextWatcher mTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            mContentText = editable.toString();
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Opens the chat URL as a new frame through the Leoma dispatcher. It first finishes
        // HotelLocationActivity if that is the current activity, then closes this page without
        // saving the contact, because mSubmit stays false.
        if (viewId == R.id.call_center_btn) {
            InitFrame initFrame = new InitFrame();
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.setSite(mChatUrl);
            initFrame.setFrame(frameInfo);
            initFrame.setNow(true);
            Activity activity = CorpActivityNavigator.getInstance().currentActivity();
            if(activity instanceof HotelLocationActivity){
                CorpActivityNavigator.getInstance().finishActivity(activity);
            }
            Leoma.getInstance().LeomaInterActionDispatcher(
                    LeomaHandlerGenerator.getInstance().generateLeomaHandler("AppNavigator.init_frame",initFrame),null);
            this.finish();
        } else if (viewId == R.id.feedback_option_1) {
            clickChoiceOption(1);
        } else if (viewId == R.id.feedback_option_2) {
            clickChoiceOption(2);
        } else if (viewId == R.id.feedback_option_3) {
            clickChoiceOption(3);
        } else if (viewId == R.id.feedback_option_4) {
            clickChoiceOption(4);
        } else if (viewId == R.id.feedback_option_5) {
            clickChoiceOption(5);
        } else if (viewId == R.id.feedback_option_6) {
            clickChoiceOption(6);
        } else if (viewId == R.id.thumb_img) {
            Intent intent = new Intent(CtripFeedBackActivity.this, CaptureShowActivity.class);
            intent.putExtra("filePath", mFilePath);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (viewId == R.id.feedback_submit) {
            // Taps are ignored while a submission is in flight.
            if (!sendFeedback) {
                if (TextUtils.isEmpty(mPhoneEmailText)) {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.feedback_input_tips), Toast.LENGTH_LONG).show();
                } else {
                    if (mSubmitDialog != null) mSubmitDialog.dismiss();
                    final CtripFeedBackManager.FeedBackRequestModel model = new CtripFeedBackManager.FeedBackRequestModel();
                    Pattern emailPattern = Pattern.compile("\\S+@(\\S+\\.)+[\\S]{1,6}");
                    Matcher emailMatcher = emailPattern.matcher(mPhoneEmailText);

                    // The phone check runs first: 11 numeric characters become MobilePhone.
                    // Otherwise a matching email becomes Email. Anything else turns the tag red
                    // and returns before sendFeedback is set, so the user can retry.
                    if (mPhoneEmailText.length() == 11 && StringUtil.isNumString(mPhoneEmailText)==1) {
                        model.MobilePhone = mPhoneEmailText;
                    } else if (emailMatcher.matches()) {
                        model.Email = mPhoneEmailText;
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.feedback_input_error_tips), Toast.LENGTH_LONG).show();
                        mPhoneTagTv.setTextColor(Color.parseColor("#FF3513"));
                        return;
                    }
                    sendFeedback = true;
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, SUBMIT_TAG);
                    builder.setBackable(false).setSpaceable(false)
                            .setDialogContext(getResources().getString(R.string.feedback_committing));
                    builder.setBussinessCancleable(false);
                    mSubmitDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
                    // Maps options 1 to 6 onto indexes 0 to 5. No selection gives -1 and leaves
                    // Question unset.
                    int option = mChoiceOption - 1;
                    if (option >= 0 && option < mChoiceOptions.length) {
                        model.Question = mChoiceOptions[option];
                    }

                    model.Remark = mContent.getEditorText();
                    model.SubmitFrom = "Printscreen";
                    // Missing Intent extras are sent as empty strings.
                    model.PageID = mPageId ==null? "" : mPageId;
                    model.token = mToken ==null? "" : mToken;
                    model.sToken = mSToken ==null? "" : mSToken;
                    model.SourceID = DeviceUtils.getChannelID();
                    // The screenshot is uploaded first, and the feedback is sent in both outcomes.
                    // After an upload error it goes without ImageUrl; after success ImageUrl comes
                    // from the parsed upload response. Either way the progress dialog ends in
                    // sendFeedback's callbacks.
                    CtripFeedBackManager.getInstance().sendScreenShotImage(mFilePath, originWidth, originHeight, mimeType, new StringCallback() {

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            try {
                                sendFeedback(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            CorpLog.d("sendScreenShotImage", response.body());
                            NetworkResponse<UploadFileResponse> resp = JsonUtils.fromJson(response.body()
                                    , new TypeToken<NetworkResponse<UploadFileResponse>>() {});
                            model.ImageUrl = resp.getResponse().getUrl();
                            try {
                                sendFeedback(model);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Order matters: setContentView must come before initView's findViewById calls, and the extras
     * must be read before initView uses mChatUrl. The thumbnail loads last because initView
     * assigns mThumbImg.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity_view);
        Intent intent = getIntent();
        mPageId = intent.getStringExtra("pageId");
        mChatUrl = intent.getStringExtra("chatUrl");
        mToken = intent.getStringExtra("token");
        mSToken = intent.getStringExtra("sToken");
        mFilePath = intent.getStringExtra("filePath");
        initView();
        try {
            mCaptureView = getImage(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mThumbImg.setImageBitmap(mCaptureView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back shows a confirmation dialog and consumes the key; confirming it finishes without saving
     * the contact unless a send already succeeded. Other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, CANCEL_TAG);
            builder.setBussinessCancleable(true)
            .setDialogContext(getResources().getString(R.string.feedback_give_up_tips));
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The negative button does nothing here, so the page stays open.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * Finishes on any positive click, whatever the dialog tag.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        this.finish();
    }

    /**
     * A new receiver helper is registered on each start and unregistered in onStop, so
     * registration follows the visible lifetime.
     */
    @Override
    protected void onStart() {
        receiverHelper = new FeedbackBroadcastReceiverHelper(this);
        receiverHelper.registerAction(FeedbackBroadcastReceiverHelper.feedbackAcction);
        super.onStart();
    }

    @Override
    protected void onStop() {
       if(receiverHelper!=null) unregisterReceiver(receiverHelper);
        super.onStop();
    }

    /**
     * Updates the call-centre button after the views exist, without initView's language check. An
     * empty URL only hides the button and leaves mChatUrl unchanged.
     */
    public void setChatUrl(String chatUrl) {
        CorpLog.d("setChatUrl", chatUrl);
        if (!StringUtil.emptyOrNull(chatUrl)) {
            mChatUrl = chatUrl;
            if (mCallCenterBtn != null) {
                mCallCenterBtn.setVisibility(View.VISIBLE);
                mCallCenterBtn.setOnClickListener(this);
            }
        } else {
            if (mCallCenterBtn != null) mCallCenterBtn.setVisibility(View.GONE);
        }
    }
}
