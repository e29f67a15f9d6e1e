/*
 * Builds a single form row: a title label and an editable field, wrapped in PayEditText, side by
 * side in a horizontal LinearLayout, with an optional trailing arrow, an optional read-only
 * TextView that can replace the editor, and a help icon pinned to the right edge. The constructor
 * reads styled attributes into fields first, then builds the child views from those fields, and
 * only then wires date-type key and text handling, which needs the inner EditText. Many public
 * methods forward to PayEditText or its inner EditText; others restyle or re-lay out the row after
 * construction by replacing or editing layout params. Touches on a fixed-width title are
 * redirected to the editor.
 */
package ctrip.android.pay.business.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.viewmodel.IconHelpViewModel;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Extends RelativeLayout so the help icon can be pinned with ALIGN_PARENT_RIGHT and the row
 * container anchored LEFT_OF it by id.
 */
public class PayEditableInfoBar extends RelativeLayout {
   private static final int TITLE_DEFAULT_STYLE = R.style.pay_text_15_000000;
   private static final int EDITTEXT_DEFAULT_STYLE = R.style.pay_text_16_555555;
   private static final int EDITTEXT_HINT_COLOR = R.color.ui_edit_hint;
   /**
    * Values of the edit_view_inputType attribute as compared in the constructor; 1 is also the
    * default passed to setInputType when pay_info_inputType is absent.
    */
   private static final int INPUT_TYPE_TEXT = 1;
   private static final int INPUT_TYPE_VALID_DATE = 16;
   private int nTitleStyle;
   private String mTiltleValue;
   private int nEditStyle;
   private String mHintValue;
   private int nEditInputType;
   /**
    * -1 means no length filter is installed during setup.
    */
   private int nEditMaxLength;
   private int nHintColor;
   /**
    * Gap between the title's compound drawable and its text, in pixels; the fallback is 8dp as
    * converted by getPixelFromDip.
    */
   protected int drawablePadding;
   private int nIconWidth;
   private int nIconHeight;
   private Drawable mIconDrawable;
   /**
    * Passed as is to CtripTextView.setCompoundDrawable; 0 when the attribute is absent.
    */
   private int nDrawableDirection;
   private int mEditViewType;
   /**
    * Read once from attributes; setHasArrow and its variants never change it, so hasArrow reports
    * the XML value.
    */
   private boolean bHasArrow;
   private boolean bNeedQuest;
   protected PayEditText payEditText;
   private EditText mEditText;
   /**
    * Id given to the help icon and the anchor that each LEFT_OF rule on the row container points
    * to; assigned in the static block at the end of the class.
    */
   protected static final int questImageId;
   private LinearLayout mLinearEditInfoBar;
   private CtripTextView mTitleTextView;
   private TextView mTextView;
   private SVGImageView mArrow;
   private SVGImageView mQuestImg;
   /**
    * When true, onInterceptTouchEvent claims every touch, so the title, editor and icons receive
    * none.
    */
   private boolean isNeedIntercept;

   public PayEditableInfoBar(Context context) {
      this(context, null);
   }

   /**
    * Field defaults are set before initFromAttributes so that a null AttributeSet, as with the
    * one-argument constructor, still leaves usable values.
    */
   public PayEditableInfoBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.nTitleStyle = TITLE_DEFAULT_STYLE;
      this.nEditInputType = INPUT_TYPE_TEXT;
      this.nEditMaxLength = -1;
      this.nHintColor = EDITTEXT_HINT_COLOR;
      this.nIconHeight = 0;
      this.nIconWidth = 0;
      this.nDrawableDirection = 0;
      this.mEditViewType = INPUT_TYPE_TEXT;
      this.mTextView = null;
      this.mArrow = null;
      this.isNeedIntercept = false;
      this.initFromAttributes(context, attrs);
      this.setupChildViews(context);
      // This runs after setupChildViews because it needs mEditText.
      if (this.mEditViewType == INPUT_TYPE_VALID_DATE) {
         this.setupWithDateType();
      }

   }

   /**
    * Each attribute falls back to its constant default and the TypedArray is recycled once read.
    * Without an AttributeSet only drawablePadding is computed, so nEditStyle stays 0 and the title
    * and hint strings stay null.
    */
   private void initFromAttributes(Context context, AttributeSet attrs) {
      if (attrs != null) {
         TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.PayEditableInfoBar);
         this.bHasArrow = typeArray.getBoolean(R.styleable.PayEditableInfoBar_pay_info_need_arrow, false);
         this.nTitleStyle = typeArray.getResourceId(R.styleable.PayEditableInfoBar_pay_info_title_appearance, TITLE_DEFAULT_STYLE);
         this.mTiltleValue = typeArray.getString(R.styleable.PayEditableInfoBar_pay_info_title_value);
         this.nEditStyle = typeArray.getResourceId(R.styleable.PayEditableInfoBar_pay_info_edit_appearance, EDITTEXT_DEFAULT_STYLE);
         this.mHintValue = typeArray.getString(R.styleable.PayEditableInfoBar_pay_info_hint_value);
         this.nEditInputType = typeArray.getInt(R.styleable.PayEditableInfoBar_pay_info_inputType, INPUT_TYPE_TEXT);
         this.nHintColor = typeArray.getResourceId(R.styleable.PayEditableInfoBar_pay_info_hint_color, EDITTEXT_HINT_COLOR);
         this.nEditMaxLength = typeArray.getInt(R.styleable.PayEditableInfoBar_pay_info_edit_maxLength, -1);
         this.mIconDrawable = typeArray.getDrawable(R.styleable.PayEditableInfoBar_pay_info_drawable);
         this.drawablePadding = typeArray.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_padding, DeviceInfoUtil.getPixelFromDip(this.getResources().getDisplayMetrics(), 8.0F));
         this.nIconWidth = typeArray.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_width, 0);
         this.nIconHeight = typeArray.getDimensionPixelSize(R.styleable.PayEditableInfoBar_pay_info_drawable_height, 0);
         this.nDrawableDirection = typeArray.getInt(R.styleable.PayEditableInfoBar_pay_info_drawable_direction, 0);
         this.mEditViewType = typeArray.getInt(R.styleable.PayEditableInfoBar_edit_view_inputType, INPUT_TYPE_TEXT);
         this.bNeedQuest = typeArray.getBoolean(R.styleable.PayEditableInfoBar_edit_info_need_quest_mark, false);
         typeArray.recycle();
      } else {
         this.drawablePadding = DeviceInfoUtil.getPixelFromDip(this.getResources().getDisplayMetrics(), 8.0F);
      }

   }

   private void setupChildViews(Context context) {
      // Ten dp of horizontal padding on both sides and none vertically, so the row's height comes
      // from its children and whatever the parent gives.
      this.setPadding((int)this.getResources().getDimension(R.dimen.DP_10), 0, (int)this.getResources().getDimension(R.dimen.DP_10), 0);
      // WRAP_CONTENT is overridden below to 16dp.
      RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
      imgParams.width = (int)this.getResources().getDimension(R.dimen.DP_16);
      imgParams.height = (int)this.getResources().getDimension(R.dimen.DP_16);
      imgParams.rightMargin = (int)this.getResources().getDimension(R.dimen.DP_1);
      imgParams.leftMargin = (int)this.getResources().getDimension(R.dimen.DP_10);
      // The icon is created and added before the row container, which anchors to its id.
      this.mQuestImg = new SVGImageView(context);
      this.mQuestImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.mQuestImg.setLayoutParams(imgParams);
      this.mQuestImg.setId(questImageId);
      this.mQuestImg.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.pay_color_d8d8d8));
      this.mQuestImg.setSvgSrc(R.raw.pay_draw_help_icon, this.getContext());
      this.mQuestImg.setClickable(true);
      this.addView(this.mQuestImg);
      // LEFT_OF makes the row end where the help icon begins.
      LayoutParams layoutEditInfoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutEditInfoParams.addRule(RelativeLayout.LEFT_OF, questImageId);
      layoutEditInfoParams.addRule(RelativeLayout.CENTER_VERTICAL);
      this.mLinearEditInfoBar = new LinearLayout(context);
      this.mLinearEditInfoBar.setOrientation(LinearLayout.HORIZONTAL);
      this.mLinearEditInfoBar.setGravity(Gravity.CENTER_VERTICAL);
      this.mLinearEditInfoBar.setId(R.id.pay_info_bar_id);
      this.mLinearEditInfoBar.setLayoutParams(layoutEditInfoParams);
      this.addView(this.mLinearEditInfoBar);
      // The icon is always added so the LEFT_OF anchor exists; only its visibility follows the
      // attribute.
      if (!this.bNeedQuest) {
         this.mQuestImg.setVisibility(View.GONE);
      }

      this.mTitleTextView = new CtripTextView(context);
      this.mTitleTextView.setFocusable(true);
      this.mTitleTextView.setFocusableInTouchMode(true);
      // Weight 1 with zero width: the title's width comes from spare row space.
      // onInterceptTouchEvent reads this width, which stays 0 here, so touch redirection is off
      // until setLabelWidth or setLabelWidthByLine fixes a width.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
      this.mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
      this.mTitleTextView.setTextAppearance(this.getContext(), this.nTitleStyle);
      // Applied only when a drawable was set in XML; width and height of 0 are passed as given
      // when the size attributes are absent.
      if (this.mIconDrawable != null) {
         this.mTitleTextView.setCompoundDrawable(this.mIconDrawable, this.nDrawableDirection, this.nIconWidth, this.nIconHeight);
      }

      this.mTitleTextView.setCompoundDrawablePadding(this.drawablePadding);
      // mTiltleValue may be null when the attribute is absent.
      this.setTitleText(this.mTiltleValue);
      this.mLinearEditInfoBar.addView(this.mTitleTextView, layoutParams);
      this.payEditText = new PayEditText(context);
      // The XML hint is set directly on PayEditText, so it skips the span styling that
      // setEditorHint(String) applies.
      this.payEditText.setEditorHint(this.mHintValue);
      this.payEditText.setInputType(this.nEditInputType);
      this.payEditText.setEditTextStyle(this.nEditStyle);
      this.payEditText.setGravity(Gravity.CENTER_VERTICAL);
      this.payEditText.setContentDescription("edit_text_description");
      // nHintColor holds a color resource id, resolved to a color value here.
      this.setEditorHintColor(this.getResources().getColor(this.nHintColor));
      this.payEditText.setBackgroundResource(0);
      // With -1, meaning the attribute is absent, no filter is set; any other value, even 0,
      // installs a LengthFilter, and a LengthFilter of 0 blocks all input.
      if (this.nEditMaxLength != -1) {
         InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(this.nEditMaxLength)};
         this.payEditText.setEditorFilters(filters);
      }

      // Cached for the date-type key listener, the date text watcher and setEditTextClickListener;
      // getmEditText() re-reads the field from PayEditText instead.
      this.mEditText = this.payEditText.getmEditText();
      // The cast requires PayEditText to lay out its EditText in a RelativeLayout. Height
      // MATCH_PARENT makes the field fill the editor's height.
      RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)this.mEditText.getLayoutParams();
      topParams.height = LayoutParams.MATCH_PARENT;
      this.mEditText.setLayoutParams(topParams);
      LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
      this.payEditText.setLayoutParams(editLayoutParams);
      // addView with params replaces the editLayoutParams set just above: the editor joins the row
      // with the title's own weight-1 params object, so title and editor split spare width evenly,
      // and a height edit through either view's params affects both until one is given new params.
      this.mLinearEditInfoBar.addView(this.payEditText, layoutParams);
      this.mTextView = new TextView(context);
      this.mTextView.setVisibility(View.GONE);
      // The read-only value view starts hidden and takes the editLayoutParams object, wrap width
      // and full height; setTextViewVisible swaps it with the editor.
      this.mLinearEditInfoBar.addView(this.mTextView, editLayoutParams);
      // Runs last so that an arrow, if created, is appended after the editor and text view at the
      // row's end.
      this.setHasArrow(this.bHasArrow);
   }

   /**
    * The arrow is created lazily on the first true call and never removed; later calls, and calls
    * to the other arrow setters, only toggle its visibility, so its first style and gravity stay.
    * Passing false before any arrow exists does nothing.
    */
   public void setHasArrow(boolean hasArrow) {
      if (hasArrow && this.mArrow == null) {
         this.mArrow = new SVGImageView(this.getContext());
         this.mArrow.setSvgPaintColor(this.getResources().getColor(R.color.pay_btn_arrow_gray));
         this.mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, this.getContext());
         LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.DP_12), (int)this.getResources().getDimension(R.dimen.DP_12));
         arrowLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
         this.mLinearEditInfoBar.addView(this.mArrow, arrowLayoutParams);
      }

      if (this.mArrow != null) {
         this.mArrow.setVisibility(hasArrow ? VISIBLE : GONE);
      }

   }

   /**
    * Returns the attribute value, not the arrow's current visibility.
    */
   public boolean hasArrow() {
      return this.bHasArrow;
   }

   /**
    * Installs the backspace handling and a PayDateTypeTextWatcher on the cached EditText. Each
    * call adds another watcher while the key listener is replaced, so call it once; the
    * constructor already calls it for the date type.
    */
   public void setupWithDateType() {
      this.setOnKeyListenerWithDateType();
      this.mEditText.addTextChangedListener(new PayDateTypeTextWatcher(this.mEditText));
   }

   public void setOnKeyListenerWithDateType() {
      // With three characters, one delete keeps only the first, so "abc" becomes "a" with the
      // cursor at 1. Returning true stops the default delete
      // from also running. Soft keyboards are not required to send key events, so this listener
      // may not fire for them.
      this.mEditText.setOnKeyListener(new OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            // deleting at length 3 also removes the separator character
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && PayEditableInfoBar.this.mEditText.getText().length() == 3) {
               PayEditableInfoBar.this.mEditText.setText(PayEditableInfoBar.this.mEditText.getText().subSequence(0, 1));
               PayEditableInfoBar.this.mEditText.setSelection(1);
               return true;
            } else {
               return false;
            }
         }
      });
   }

   public void setEditorWatchListener(TextWatcher listener) {

      this.payEditText.setEditorWatchListener(listener);
   }

   public void setInputType(int type) {

      this.payEditText.setInputType(type);
   }

   public CtripTextView getTitleTextView() {

      return this.mTitleTextView;
   }

   /**
    * A resource id of 0 is ignored and leaves the current title unchanged.
    */
   public void setTitleText(int res) {

      if (res != 0) {
         String resString = this.getResources().getString(res);
         this.setTitleText(resString);
      }

   }

   public void setTitleText(String title) {

      this.mTitleTextView.setText(title);
   }

   public void setEditorText(String text) {

      this.payEditText.setEditorText(text);
   }

   public String getEditorText() {

      return this.payEditText.getEditorText();
   }

   public void cleanEditorText() {

      this.payEditText.setEditorText("");
   }

   /**
    * getString throws Resources.NotFoundException for an unknown id; the string then goes through
    * the span styling of setEditorHint(String).
    */
   public void setEditorHint(int res) {

      String resString = this.getResources().getString(res);
      this.setEditorHint(resString);
   }

   /**
    * hint must not be null, since its length sets the span. The span covers the whole hint with the
    * pay_text_14_000000 appearance.
    */
   public void setEditorHint(String hint) {
      if (this.payEditText != null) {
         SpannableString ss = new SpannableString(hint);
         ss.setSpan(new TextAppearanceSpan(this.getContext(), R.style.pay_text_14_000000), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.payEditText.setEditorHint(ss);
      }
   }

   /**
    * Unlike setEditorHint, both overloads pass the hint on without a span, so the editor's own
    * hint appearance applies.
    */
   public void setHintText(CharSequence hint) {
      this.payEditText.setEditorHint(hint);
   }
   public void setHintText(int hintId) {
      this.payEditText.setEditorHint(hintId);
   }
   /**
    * Skips empty strings, then applies the style to the whole inner EditText, so it changes the
    * appearance of typed text as well as the hint.
    */
   public void setEditorHint(int res, int editorHintStyle) {
      if (this.payEditText != null) {
         String hintName = this.getResources().getString(res);
         if (TextUtils.isEmpty(hintName)) {
            return;
         }
         this.payEditText.setEditorHint(hintName);
         this.payEditText.getmEditText().setTextAppearance(this.getContext(), editorHintStyle);
      }
   }

   /**
    * Same span approach as setEditorHint(String) but with a caller-chosen style; the span runs
    * from 0 to the string length, for example 0 to 5 for a five-character hint.
    */
   public void setEditorHintStyle(int res, int style) {

      if (this.payEditText != null) {
         String hintName = this.getResources().getString(res);
         SpannableString ss = new SpannableString(hintName);
         ss.setSpan(new TextAppearanceSpan(this.getContext(), style), 0, hintName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         this.payEditText.setEditorHint(ss);
      }
   }

   public void setEditorHintColor(int color) {
      this.payEditText.setEditorHintColor(color);
   }

   /**
    * A null listener is ignored.
    */
   public void removeEditorWatchListener(TextWatcher listener) {

      if (listener != null) {
         this.payEditText.removeEditorWatchListener(listener);
      }
   }

   /**
    * Delegates to PayEditText's own max-length handling; setEditMaxLength instead installs a
    * single LengthFilter through setEditorFilters.
    */
   public void setMaxLength(int length) {
      if (this.payEditText != null) {
         this.payEditText.setInputMaxLength(length);
      }

   }

   public PayEditText getEditText() {
      return this.payEditText;
   }

   /**
    * Reads the inner field from PayEditText on each call rather than using the cached mEditText.
    */
   public EditText getmEditText() {
      return this.payEditText.getmEditText();
   }

   /**
    * Hides PayEditText's clear button, looked up by PayEditText.clearButtonId, before the normal
    * focus clearing; a missing button is skipped.
    */
   @Override
   public void clearFocus() {
      if (this.payEditText != null) {
         View clearButton = this.payEditText.findViewById(PayEditText.clearButtonId);
         if (clearButton != null) {
            clearButton.setVisibility(GONE);
         }
      }

      super.clearFocus();
   }

   public void showClearButton(boolean isShow) {
      this.payEditText.showClearButton(isShow);
   }

   /**
    * Replaces the inner field's focus listener with null, removing whichever one was set.
    */
   public void setClearFocusChangeListenerNull() {

      this.payEditText.getmEditText().setOnFocusChangeListener(null);
   }

   public void setSelection(int position) {

      this.payEditText.setSelection(position);
   }

   public void setCtripKeyboard(boolean isShow) {

      this.payEditText.setCtripKeyboard(isShow);
   }

   public void setCtripKeyboard(boolean isShow, View parentView) {

      this.payEditText.setCtripKeyboard(isShow, parentView);
   }

   public void setCtripKeyboard(boolean isShow, int paneViewId, View parentView) {

      this.payEditText.setCtripKeyboard(isShow, paneViewId, parentView);
   }

   public void hideCtripKeyboard() {

      this.payEditText.hideCtripKeyboard();
   }

   public void showCtripKeyboard() {

      this.payEditText.showCtripKeyboard();
   }

   /**
    * The delay is in milliseconds and the task runs on payEditText's message queue; nothing in
    * this class cancels it, so it fires even if the keyboard was shown or hidden in the meantime.
    */
   public void showCtripKeyboardDelayed(long delayTime) {

      this.payEditText.postDelayed(new Runnable() {
         @Override
         public void run() {

            PayEditableInfoBar.this.payEditText.showCtripKeyboard();
         }
      }, delayTime);
   }
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {

      // Checked first, so interception takes priority over the title redirection below.
      if(isNeedIntercept)
          return true;
      // The title's params width is 0 under the default weight layout, so only a positive width
      // from setLabelWidth or setLabelWidthByLine enables redirection; a WRAP_CONTENT width is
      // negative and also disables it.
      int nTitleInnerWidth = ((LinearLayout.LayoutParams)this.getTitleTextView().getLayoutParams()).width;
      // touches on the title area are forwarded to the edit text
      if(ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < nTitleInnerWidth) {
         // With a 200px label, a down at x=50 and the editor spanning 300 to 900, the event moves
         // to x=350; with the editor spanning 300 to 400, a down at x=150 gives 450, which is
         // clamped to 400. Returning false lets normal dispatch continue with the moved event.
         ev.setLocation(payEditText.getLeft()+ev.getX() > payEditText.getRight()? payEditText.getRight():payEditText.getLeft()+ev.getX(), ev.getY());
         payEditText.dispatchTouchEvent(ev);
         return false;
      }
      return super.onInterceptTouchEvent(ev);
   }

   /**
    * Fixes the title width in pixels and gives the visible value view, checking the text view
    * first, the remaining width at full height. The hidden one keeps its old params, so call
    * setTextViewVisible before this method when switching views.
    */
   public void setLabelWidth(int labelWidth) {

      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
      this.getTitleTextView().setLayoutParams(labelParams);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
      if (this.mTextView.getVisibility() == View.VISIBLE) {
         this.mTextView.setLayoutParams(valueParams);
      } else if (this.payEditText.getVisibility() == View.VISIBLE) {
         this.payEditText.setLayoutParams(valueParams);
      }

   }
    /**
     * Same as setLabelWidth, but the value view wraps its height, for content that may span
     * several lines.
     */
    public void setLabelWidthByLine(int labelWidth) {

      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
      this.getTitleTextView().setLayoutParams(labelParams);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
      if (this.mTextView.getVisibility() == View.VISIBLE) {
         this.mTextView.setLayoutParams(valueParams);
      } else if (this.payEditText.getVisibility() == View.VISIBLE) {
         this.payEditText.setLayoutParams(valueParams);
      }

   }
   /**
    * Splits spare row width by weight: 1 and 2 with 300px spare give the title 100px and the
    * editor 200px. The title width returns to 0, turning off touch redirection, and the text
    * view's params are left as they were.
    */
   public void setLayoutParams(float labelWight, float valueWight) {
      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, labelWight);
      this.getTitleTextView().setLayoutParams(labelParams);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, valueWight);
      this.payEditText.setLayoutParams(valueParams);
   }

   /**
    * A null listener is ignored, so this cannot clear an existing listener.
    */
   public void setOnQuestImgClickListener(OnClickListener listener) {
      if (this.mQuestImg != null && listener != null) {
         this.mQuestImg.setOnClickListener(listener);
      }

   }

   public void setQuestImgVisibility(boolean isNeed) {
      if (this.mQuestImg != null) {
         this.mQuestImg.setVisibility(isNeed ? View.VISIBLE : View.GONE);
      }

   }

   /**
    * Shows exactly one of the read-only text view and the editor.
    */
   public void setTextViewVisible(boolean needText) {
      this.mTextView.setVisibility(needText ? VISIBLE : GONE);
      this.payEditText.setVisibility(needText ? GONE : VISIBLE);
   }

   /**
    * null leaves the previous text in place.
    */
   public void setTextViewValue(CharSequence text) {
      if (text != null) {
         this.mTextView.setText(text);
      }
   }

   /**
    * One line, ending with an ellipsis when the text is too long; used by disableEditText.
    */
   private void setTextViewSingleLine() {
      this.mTextView.setSingleLine(true);
      this.mTextView.setEllipsize(TextUtils.TruncateAt.END);
   }

   public void setTextViewStyle(int styleId) {
      this.mTextView.setTextAppearance(this.getContext(), styleId);
   }

   /**
    * Applies only to the read-only text view, not the editor.
    */
   public void setValueGravity(int gravity) {
      mTextView.setGravity(gravity);
   }
   public void setEditTextStyle(int styleId) {
      if (this.payEditText != null) {
         this.payEditText.setEditTextStyle(styleId);
      }

   }
   public void setEditMaxLength(int max) {

      if (this.payEditText != null) {
         InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(max)};
         this.payEditText.setEditorFilters(filters);
      }

   }
   public void setTitleStyle(int styleId) {
      if(this.mTitleTextView != null) {
         this.mTitleTextView.setTextAppearance(this.getContext(), styleId);
      }

   }

   /**
    * Only the minimum line count changes here; single-line mode is turned off separately by
    * setMoreLine.
    */
   public void setChildLayoutMoreLine(int minLine){
      if(this.payEditText != null) {
         this.payEditText.getmEditText().setMinLines(minLine);
      }
   }

   /**
    * Switches the row to top alignment with 7dp margins above and below, editing the existing
    * RelativeLayout params so the LEFT_OF and CENTER_VERTICAL rules stay.
    */
   public void setChildLayoutMargin(){
      payEditText.getmEditText().setGravity(Gravity.LEFT);
      mLinearEditInfoBar.setGravity(Gravity.TOP);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLinearEditInfoBar.getLayoutParams();
      layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_7);
      layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
      mLinearEditInfoBar.setLayoutParams(layoutParams);
   }

   public void setMoreLine(){
      if(this.payEditText != null) {
         // Turning off single-line mode and horizontal scrolling lets long text wrap onto new
         // lines.
         this.payEditText.getmEditText().setSingleLine(false);
         this.payEditText.getmEditText().setHorizontallyScrolling(false);
      }
   }

   public void setImeOptions(int options){
      if(payEditText != null) {
         payEditText.getmEditText().setImeOptions(options);
      }
   }

   public void setIsNeedIntercept(boolean isNeed){
      this.isNeedIntercept = isNeed;
   }

   /**
    * Clears focus on this view and on the inner field, then makes the field unfocusable in both
    * modes so taps no longer focus it; nothing in this class restores focusability.
    */
   public void clearEditFource() {
      if (payEditText != null) {
         this.clearFocus();
         payEditText.getmEditText().clearFocus();
         payEditText.getmEditText().setFocusable(false);
         payEditText.getmEditText().setFocusableInTouchMode(false);
      }
   }

   /**
    * Replaces the row's params with new ones: full width, a fixed 50dp height and bottom
    * alignment. The new params carry no LEFT_OF rule, so the row can extend under the help icon.
    */
   public void setLinearItemBottomMargin() {
      if (this.mLinearEditInfoBar != null) {
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         mLinearEditInfoBar.setLayoutParams(layoutParams);
      }
   }
   /**
    * Also replaces the params, dropping LEFT_OF and CENTER_VERTICAL, with wrap height and a 50dp
    * minimum instead of a fixed height.
    */
   public void setLinearItemBottomMarginB() {
      if(mLinearEditInfoBar != null) {
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
         mLinearEditInfoBar.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_50));
         mLinearEditInfoBar.setLayoutParams(layoutParams);
      }
   }

   /**
    * The help icon's box becomes the hotspot size with padding of (hotspot minus 16dp) / 2 on
    * every side, so the glyph keeps about 16dp while the touch area grows. For a 44px hotspot
    * where 16dp is 32px, the padding is 6px per side; an odd difference such as 13 also gives 6. A
    * null model changes nothing.
    */
   public void setIconStyle(IconHelpViewModel helpViewModel) {
      if (helpViewModel == null)
         return;
      // The arrow is recolored only when isShown is true, which needs it and each ancestor visible
      // and attached; a hidden arrow keeps its old color.
      if (mArrow != null && mArrow.isShown()) {
         mArrow.setSvgPaintColor(helpViewModel.getColor());
         mArrow.setSvgSrc(R.raw.pay_btn_arrow_gray_right_svg, getContext());
      }
      int iconHorizontalPadding = helpViewModel.getHotspotSize() - DeviceInfoUtil.getPixelFromDip(16.0F);
      // set mQuestImg
      if (mQuestImg != null) {
         // New params replace those from setup, keeping the 1dp right margin but not the 10dp left
         // margin.
         RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(helpViewModel.getHotspotSize(), helpViewModel.getHotspotSize());
         imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
         int marginRight = (int) getResources().getDimension(R.dimen.DP_1);
         imgParams.rightMargin = marginRight;
         mQuestImg.setSvgPaintColor(helpViewModel.getColor());
         mQuestImg.setSvgSrc(R.raw.pay_draw_help_icon, getContext());
         mQuestImg.setLayoutParams(imgParams);
         mQuestImg.setPadding(iconHorizontalPadding / 2, iconHorizontalPadding / 2, iconHorizontalPadding / 2, iconHorizontalPadding / 2);
         // Removes any touch listener; a click listener set through setOnQuestImgClickListener
         // stays.
         mQuestImg.setOnTouchListener(null);
         if (mLinearEditInfoBar != null) {
            RelativeLayout.LayoutParams layoutBarParams = (RelativeLayout.LayoutParams) mLinearEditInfoBar.getLayoutParams();
            // The rule is added to the existing params object without calling setLayoutParams on
            // the row; the icon's setLayoutParams call above already requests a new layout pass.
            layoutBarParams.addRule(RelativeLayout.LEFT_OF, questImageId);
         }
      }
      //set payEditText
      if (payEditText != null) {
         // Both branches pass the same 36dp and 12dp sizes, color and hotspot; only the
         // getDoubleIcon flag differs.
         if(helpViewModel.getDoubleIcon()){
            payEditText.setClearIconStyleVersionB(DeviceInfoUtil.getPixelFromDip(36.0F),DeviceInfoUtil.getPixelFromDip(12.0F),helpViewModel.getColor(),true,helpViewModel.getHotspotSize());
         }else {
            payEditText.setClearIconStyleVersionB(DeviceInfoUtil.getPixelFromDip(36.0F),DeviceInfoUtil.getPixelFromDip(12.0F),helpViewModel.getColor(),false,helpViewModel.getHotspotSize());
         }
      }
   }

   /**
    * Makes the row fill this layout's height and pins the title, editor, arrow and text view to
    * the bottom. Params are edited in place; because the title and editor share one params object
    * from setup, unless a label-width or weight method replaced it, their height edits land on the
    * same object.
    */
   public void setLinearEditInfoBarMatch() {
      if(mLinearEditInfoBar == null) {
         return;
      }
      RelativeLayout.LayoutParams linearEditInfoParams = (RelativeLayout.LayoutParams)mLinearEditInfoBar.getLayoutParams();
      if(linearEditInfoParams != null) {
         linearEditInfoParams.height = LayoutParams.MATCH_PARENT;
         linearEditInfoParams.addRule(RelativeLayout.LEFT_OF, questImageId);
      }
      mLinearEditInfoBar.setLayoutParams(linearEditInfoParams);

      if(mTitleTextView != null) {
         mTitleTextView.setGravity(Gravity.BOTTOM);
         LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)mTitleTextView.getLayoutParams();
         titleParams.height = LayoutParams.MATCH_PARENT;
         mTitleTextView.setLayoutParams(titleParams);
      }

      if(payEditText != null) {
         payEditText.setGravity(Gravity.BOTTOM);
         LinearLayout.LayoutParams payEditParams = (LinearLayout.LayoutParams)payEditText.getLayoutParams();
         payEditParams.height = LayoutParams.MATCH_PARENT;
         payEditText.setLayoutParams(payEditParams);
         payEditText.setEditTextMatch();
      }

      if(mArrow != null) {
         LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams)mArrow.getLayoutParams();
         arrowParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
         arrowParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(3.0F);
         mArrow.setLayoutParams(arrowParams);
      }
      if(mTextView != null) {
         mTextView.setGravity(Gravity.BOTTOM);
      }

   }

   /**
    * Like setHasArrow but bottom-aligned with a 3dp bottom margin and a light gray icon. If an
    * arrow already exists from any setter, only visibility changes, so the first setter called
    * decides the arrow's look.
    */
   public void setHasArrowWithBottom(boolean hasArrow) {
      if(hasArrow && this.mArrow == null) {
         this.mArrow = new SVGImageView(this.getContext());
         this.mArrow.setSvgPaintColor(Color.LTGRAY);
         this.mArrow.setSvgSrc(R.raw.pay_common_icon_arrow, this.getContext());
         LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.DP_12),
                 (int)this.getResources().getDimension(R.dimen.DP_12));
         arrowLayoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
         arrowLayoutParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(3.0F);
         this.mLinearEditInfoBar.addView(this.mArrow, arrowLayoutParams);
      }

      if(this.mArrow != null) {
         this.mArrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
      }
   }

   public LinearLayout getEditInfoBar() {
      return this.mLinearEditInfoBar;
   }

   /**
    * Centered variant of the same lazily created arrow; the same first-call rule applies.
    */
   public void setHasArrowWithCenterVertical(boolean hasArrow) {
      if (hasArrow && this.mArrow == null) {
         this.mArrow = new SVGImageView(this.getContext());
         this.mArrow.setSvgPaintColor(PayResourcesUtilKt.getColor(R.color.color_ffcccccc));
         this.mArrow.setSvgSrc(R.raw.pay_common_icon_arrow, this.getContext());
         LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.DP_12),
                 (int) this.getResources().getDimension(R.dimen.DP_12));
         arrowLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
         this.mLinearEditInfoBar.addView(this.mArrow, arrowLayoutParams);
      }
      if (this.mArrow != null) {
         this.mArrow.setVisibility(hasArrow ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * Shows the text in the single-line read-only view and also writes it to the editor, so
    * getEditorText still returns it. text must not be null, since toString is called on it.
    */
   public void disableEditText(CharSequence text){
      setTextViewVisible(true);
      setTextViewSingleLine();
      setTextViewValue(text);
      setEditorText(text.toString());
   }

   /**
    * Sets the listener on the EditText cached during setup.
    */
   public void setEditTextClickListener(OnClickListener listener) {
      mEditText.setOnClickListener(listener);
   }

   /**
    * Each call adds another line along the bottom edge and nothing removes earlier ones; the
    * height of 1 is in pixels, not dp.
    */
   public void addDivideLine(){
      RelativeLayout.LayoutParams divideLineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
              1);
      View divideLineView = new View(getContext());
      divideLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      divideLineView.setBackgroundColor(PayResourcesUtilKt.getColor(R.color.pay_color_eeeeee));
      divideLineView.setLayoutParams(divideLineParams);
      addView(divideLineView);
   }

   static {
      // Runs when the class loads, before any constructor gives this id to the icon.
      questImageId = R.id.pay_edit_info_bar_quest_image_id;
   }
}
