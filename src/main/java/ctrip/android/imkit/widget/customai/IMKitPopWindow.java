/*
 * Shows a bottom-anchored popup over the chat screen, holding either a menu of order actions and
 * FAQ questions or a list of orders to pick from. The public show methods inflate a layout, bind
 * the view fields, start loading and then call show, which sizes one reused PopupWindow so that
 * its bottom edge sits at the anchor. Menu data comes through one of three loaders: an in-app bus
 * call, an HTTP POST through OkGo, or an IM SOA request. Each loader clears the menu, switches the
 * loading state, and fills sections through addOrderSections or addFAQSections. A pick is passed
 * on as an EventBus event, an opened URL or a bus call, and show and click events are logged on a
 * network thread.
 */
package ctrip.android.imkit.widget.customai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.Env;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.http.NetworkResponse;
import com.ctrip.ct.model.handler.NativeStorage;
import com.ctrip.ct.ui.activity.IMJumpActivity;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.imkit.R;
import ctrip.android.imkit.adapter.ChatOrderAdapter;
import ctrip.android.imkit.ai.adaptar.ActionFAQAdapter;
import ctrip.android.imkit.ai.adaptar.ActionOrderAdapter;
import ctrip.android.imkit.dependent.ChatH5Util;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.CustomAIModelUtil;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.viewmodel.events.AIChatQuestionEvent;
import ctrip.android.imkit.viewmodel.events.ActionOrderChangeEvent;
import ctrip.android.imkit.widget.FixedLinearLayoutManager;
import ctrip.android.imkit.widget.IMKitGridView;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.implus.AIMsgModel;
import ctrip.android.imlib.sdk.implus.ai.AIOrderInfo;
import ctrip.android.imlib.sdk.implus.ai.ActionFaq;
import ctrip.android.imlib.sdk.implus.ai.ActionMenuAPI;
import ctrip.android.imlib.sdk.implus.ai.ActionOrder;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class IMKitPopWindow {

    /**
     * Created once by show and then reused for every later popup; click handlers and hidePopWindow
     * dismiss it, so they assume show has already run.
     */
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Full-window dimmed FrameLayout that becomes the popup's content view; it is kept between
     * shows and emptied before each new view is added.
     */
    private ViewGroup container;
    private PopWindowDismissListener mWindowDismissListener;
    /**
     * Tag saved by setChatStatus; hidePopWindow compares against it to tell whether the popup
     * being closed belongs to the caller.
     */
    private String tag;
    /**
     * Chat status and bizType are read when the log runnables run, not when they are posted, so
     * they are attached to every show and click log event.
     */
    private String chatStatus;
    private int bizType;

    /**
     * The view fields below are rebound each time an action menu is inflated. Loaders and
     * setActionLayoutState therefore always act on the most recently shown menu, and calling them
     * before any showActionMenu call would find them null.
     */
    private LinearLayout actionMenuLayout;
    private View actionLoadingLayout;
    private ImageView actionLoadingFail;
    private ProgressBar actionLoading;
    private TextView actionLoadingText;
    private TextView actionLoadingRetry;
    private View actionMenuScroller;

    public IMKitPopWindow(int bizType, Context context) {
        this.bizType = bizType;
        this.mContext = context;
    }

    /**
     * Loads the menu through an in-app bus call named by action, with args passed through. Order
     * data must be a JSON string and is rejected when the result code is "0". FAQ data must come
     * back as a fastjson JSONArray with the code "Success". Any other reply shows the failure
     * state.
     */
    private void processBUSAction(final String action, final boolean isOrder, Object... args) {
        // Clearing old sections and showing the spinner first means a retry starts from an empty
        // menu.
        setActionLayoutState(0);
        actionMenuLayout.removeAllViews();
        if (isOrder) {
            Bus.asyncCallData(mContext, action, new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String s, Object... objects) {
                    // Only the first returned object is read, as the payload.
                    Object obj = objects[0];
                    if (obj instanceof String && !"0".equals(s)) {
                        // Parsing runs on the bus callback thread, and the views are only touched
                        // once the work is posted to the UI thread.
                        final List<OrderDetailCommandModel> orderModels = JSON.parseArray((String) obj, OrderDetailCommandModel.class);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // bu is null and orderId is -1 here, so a tapped order action with
                                // no URL does nothing. addOrderSections only falls back to a bus
                                // call when bu is non-empty.
                                if (addOrderSections(CustomAIModelUtil.changeLeftActionModel(orderModels), actionMenuLayout, null, -1)) {
                                    logSectionShow("o_implus_bottommenuleft");
                                    setActionLayoutState(1);
                                } else {
                                    setActionLayoutState(2);
                                }
                            }
                        });
                    } else {
                        setActionLayoutState(2);
                    }
                }
            }, args);
        } else {
            Bus.asyncCallData(mContext, action, new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String s, Object... objects) {
                    if (TextUtils.equals(s, "Success") && objects != null && objects.length > 0 && objects[0] != null) {
                        Object obj = objects[0];
                        if (obj != null && obj instanceof JSONArray) {
                            final List<FLTRightSectionModel> sectionModels = JSON.parseArray(((JSONArray) obj).toString(), FLTRightSectionModel.class);
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (addFAQSections(CustomAIModelUtil.changeRightActionModel(sectionModels), actionMenuLayout)) {
                                        logSectionShow("o_implus_bottommenuright");
                                        setActionLayoutState(1);
                                    } else {
                                        setActionLayoutState(2);
                                    }
                                }
                            });
                        } else {
                            setActionLayoutState(2);
                        }
                    } else {
                        setActionLayoutState(2);
                    }
                }
            }, args);
        }
    }

    /**
     * Fetches the menu with an OkGo JSON POST. The stored login token is sent as both "pu" and
     * "token", together with bu and orderId, and the debug or release host is chosen by
     * Env.isDebug. The order endpoint fills action buttons and the FAQ endpoint fills question
     * sections.
     */
    private void processCorpAction(final String pu, final boolean isOrder, final long orderId, final String bu) {
        setActionLayoutState(0);
        actionMenuLayout.removeAllViews();
        String userToken = NativeStorage.getValueFromStorage("token");
        if(!TextUtils.isEmpty(userToken)){
            // Strips one leading and one trailing double quote from the stored value, so "abc"
            // with quotes becomes abc. Quotes inside the token are left as they are.
            userToken = userToken.replaceAll("^\"|\"$", "");
        }
        JSONObject params = new JSONObject();
        try {
            params.put("pu", userToken);
            params.put("token", userToken);
            params.put("bu", bu);
            params.put("orderId", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
        if (isOrder) {
            String url = Env.isDebug ? "https://api-test.example/mintlim4j/imbottommenu/orderAction" :
                    "https://api.example/mintlim4j/imbottommenu/orderAction";
            OkGo.<String>post(url).upRequestBody(body).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CorpLog.e("getOrderActionFromServer", "onSuccess: " + response.body());
                    // Only a 200 reply with a non-empty body is parsed. The try block also catches
                    // a null inner response or a parse error, and either of these ends in the
                    // failure state.
                    if (response.code() == 200 && response.body().length() > 0) {
                        try {
                            NetworkResponse<ActionMenuAPI.OrderActionResponse> networkResponse = JsonUtils.fromJson(response.body(), new TypeToken<NetworkResponse<ActionMenuAPI.OrderActionResponse>>(){});
                            ActionMenuAPI.OrderActionResponse orderResponse = networkResponse.getResponse();
                            // bu is passed as an empty string, so tapped order actions with no URL
                            // have no bus fallback.
                            if (addOrderSections(orderResponse.orderInfo, actionMenuLayout, "", orderId)) {
                                logSectionShow("o_implus_bottommenuleft");
                                setActionLayoutState(1);
                            } else {
                                setActionLayoutState(2);
                            }
                        } catch (Exception e) {
                            setActionLayoutState(2);
                        }
                    } else {
                        setActionLayoutState(2);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Network errors and non-200 replies both end in the failure state, which
                    // offers a retry.
                    super.onError(response);
                    CorpLog.e("getFaqInfoFromServer", "onError: " + response.body());
                    setActionLayoutState(2);
                }
            });
        } else {
            String url = Env.isDebug ? "https://api-test.example/mintlim4j/imbottommenu/buFaqInfo" :
                    "https://api.example/mintlim4j/imbottommenu/buFaqInfo";
            OkGo.<String>post(url).upRequestBody(body).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CorpLog.e("getFaqInfoFromServer", "onSuccess: " + response.body());
                    if (response.code() == 200 && response.body().length() > 0) {
                        try {
                            NetworkResponse<ActionMenuAPI.BUFaqResponse> networkResponse = JsonUtils.fromJson(response.body(), new TypeToken<NetworkResponse<ActionMenuAPI.BUFaqResponse>>(){});
                            ActionMenuAPI.BUFaqResponse faqResponse = networkResponse.getResponse();
                            if (addFAQSections(faqResponse.questionSection, actionMenuLayout)) {
                                logSectionShow("o_implus_bottommenuright");
                                setActionLayoutState(1);
                            } else {
                                setActionLayoutState(2);
                            }
                        } catch (Exception e) {
                            setActionLayoutState(2);
                        }
                    } else {
                        setActionLayoutState(2);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    CorpLog.e("getFaqInfoFromServer", "onError: " + response.body());
                    setActionLayoutState(2);
                }
            });
        }
    }

    /**
     * Same menu load as the other two loaders, but sent through the IM HTTP client. Order requests
     * use pu, token and orderId, and FAQ requests add grupType and grup. A result counts only when
     * the error code is SUCCESS and the response object is not null.
     */
    private void processSOAAction(String pu, final String bu, boolean isOrder, final String token, final long orderId, String grupType, String grup) {
        setActionLayoutState(0);
        actionMenuLayout.removeAllViews();
        if (isOrder) {
            IMHttpClientManager.instance().sendRequest(new ActionMenuAPI.OrderActionRequest(pu, token, String.valueOf(orderId)), ActionMenuAPI.OrderActionResponse.class, new IMResultCallBack<ActionMenuAPI.OrderActionResponse>() {
                @Override
                public void onResult(ErrorCode errorCode, ActionMenuAPI.OrderActionResponse orderActionResponse, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS && orderActionResponse != null) {
                        // The real bu is passed here, so an action without a URL falls back to a
                        // bus call on bu with the orderId.
                        if (addOrderSections(orderActionResponse.orderInfo, actionMenuLayout, bu, orderId)) {
                            logSectionShow("o_implus_bottommenuleft");
                            setActionLayoutState(1);
                        } else {
                            setActionLayoutState(2);
                        }
                    } else {
                        setActionLayoutState(2);
                    }
                }
            });
        } else {
            IMHttpClientManager.instance().sendRequest(new ActionMenuAPI.BUFaqRequest(pu, token, String.valueOf(orderId), grupType, grup), ActionMenuAPI.BUFaqResponse.class, new IMResultCallBack<ActionMenuAPI.BUFaqResponse>() {
                @Override
                public void onResult(ErrorCode errorCode, ActionMenuAPI.BUFaqResponse buFaqResponse, Exception e) {
                    if (errorCode == ErrorCode.SUCCESS && buFaqResponse != null) {
                        if (addFAQSections(buFaqResponse.questionSection, actionMenuLayout)) {
                            logSectionShow("o_implus_bottommenuright");
                            setActionLayoutState(1);
                        } else {
                            setActionLayoutState(2);
                        }
                    } else {
                        setActionLayoutState(2);
                    }
                }
            });
        }
    }

    /**
     * Adds one inflated section per non-null FAQ group, hiding the title when it is empty and
     * filling a grid adapter when there are questions. It returns true once any non-null group was
     * added, even one with no questions.
     */
    private boolean addFAQSections(List<ActionFaq> faqs, LinearLayout parent) {
        boolean add = false;
        if (faqs != null && faqs.size() > 0 && parent != null) {
            // Sums only the adapters' heights, since section titles and empty groups add nothing.
            // For example, two groups with adapter heights of 300 and 200 give the parent a height
            // of 500.
            int faqSectionHeight = 0;
            for (int i = 0; i < faqs.size(); i++) {
                final int sectionIndex = i;
                ActionFaq faqSection = faqs.get(i);
                if (faqSection != null) {
                    View faqSectionView = LayoutInflater.from(mContext).inflate(R.layout.imkit_pop_ai_action_menus_section, null);
                    TextView sectionTitle = (TextView) faqSectionView.findViewById(R.id.action_contact_title);
                    IMKitGridView sectionContent = (IMKitGridView) faqSectionView.findViewById(R.id.action_contact_content);
                    if (!TextUtils.isEmpty(faqSection.title)) {
                        sectionTitle.setText(faqSection.title);
                    } else {
                        sectionTitle.setVisibility(View.GONE);
                    }
                    if (faqSection.questionList != null && faqSection.questionList.size() > 0) {
                        ActionFAQAdapter adapter = new ActionFAQAdapter(mContext);
                        adapter.setData(faqSection.questionList);
                        adapter.setMenuClickListener(new ActionFAQAdapter.MenuClickListener() {
                            @Override
                            public void onClick(int index, ActionFaq.Faq menu) {
                                // Sequence is a 1-based "section-item" pair, so the third question
                                // in the second group logs "2-3".
                                logSectionClick("c_implus_bottommenuright_detail", String.format("%d-%d", sectionIndex + 1, index + 1), menu.content);
                                // The popup closes before the question is posted, so the chat view
                                // receives the question key and text as an AIChatQuestionEvent.
                                mPopupWindow.dismiss();
                                AIMsgModel model = new AIMsgModel();
                                model.questionKey = menu.relationGuid;
                                model.questionValue = menu.content;
                                EventBusManager.post(new AIChatQuestionEvent(model));
                            }
                        });
                        faqSectionHeight += adapter.height;
                        sectionContent.setAdapter(adapter);
                    }
                    parent.addView(faqSectionView);
                    add = true;
                }
            }
            // This runs even when every group is null, and in that case the parent height is set
            // to 0 and false is returned.
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = faqSectionHeight;
            parent.setLayoutParams(params);
        }
        return add;
    }

    /**
     * Builds one untitled section from all the actions and sets the parent's height to that
     * adapter's height. It returns true only when the list is non-empty and the parent exists.
     */
    private boolean addOrderSections(List<ActionOrder.Action> actions, LinearLayout parent, final String bu, final long orderId) {
        boolean add = false;
        if (actions != null && actions.size() > 0 && parent != null) {
            int sectionHeight = 0;
            View orderSectionView = LayoutInflater.from(mContext).inflate(R.layout.imkit_pop_ai_action_menus_section, null);
            TextView sectionTitle = (TextView) orderSectionView.findViewById(R.id.action_contact_title);
            IMKitGridView sectionContent = (IMKitGridView) orderSectionView.findViewById(R.id.action_contact_content);
            sectionTitle.setVisibility(View.GONE);
            if (actions != null && actions.size() > 0) {
                ActionOrderAdapter adapter = new ActionOrderAdapter(mContext);
                adapter.setData(actions);
                adapter.setMenuClickListener(new ActionOrderAdapter.MenuClickListener() {
                    @Override
                    public void onClick(int index, ActionOrder.Action action) {
                        // Every action is in section 1, so the fourth button logs "1-4".
                        logSectionClick("c_implus_bottommenuleft_detail", String.format("%d-%d", 1, index + 1), action.title);
                        mPopupWindow.dismiss();
                        // A non-empty action is opened as a URL. Otherwise, when bu is non-empty,
                        // a bus call named bu is made with the orderId and the empty action value.
                        if (!TextUtils.isEmpty(action.action)) {
                            ChatH5Util.openCorpUrl(action.action, null, null, IMJumpActivity.TYPE_OTHER);
                        } else if (!TextUtils.isEmpty(bu)) {
                            Bus.asyncCallData(mContext, bu, null, orderId, action.action);
                        }
                    }
                });
                sectionHeight += adapter.height;
                sectionContent.setAdapter(adapter);
                add = true;
            }
            parent.addView(orderSectionView);
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = sectionHeight;
            parent.setLayoutParams(params);
        }
        return add;
    }

    // 0 加载中，1 加载成功，2 加载失败
    private void setActionLayoutState(final int state) {
        // Posting to the UI thread lets the network and bus callbacks call this from any thread.
        // State 1 shows the menu. State 2 shows the failure icon, text and retry link. State 0
        // only switches the loading layout's own children to spinner and text, leaving the menu
        // and loading layout visibility as they were.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    actionMenuScroller.setVisibility(View.VISIBLE);
                    actionLoadingLayout.setVisibility(View.GONE);
                } else if (state == 2) {
                    actionMenuScroller.setVisibility(View.GONE);
                    actionLoadingLayout.setVisibility(View.VISIBLE);
                    actionLoadingFail.setVisibility(View.VISIBLE);
                    actionLoading.setVisibility(View.GONE);
                    actionLoadingText.setText("加载失败，请重试");
                    actionLoadingRetry.setVisibility(View.VISIBLE);
                } else {
                    actionLoadingFail.setVisibility(View.GONE);
                    actionLoading.setVisibility(View.VISIBLE);
                    actionLoadingText.setText("正在加载…");
                    actionLoadingRetry.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Places popView at the bottom of a dimmed full-width window whose bottom edge is at the
     * anchor. Nothing happens when the anchor is null.
     */
    private void show(View popView, View anchor, boolean isCavilableAnchorHeight) {
        if (anchor != null) {
            // When the anchor is not shown, the window reaches the bottom of the screen.
            int anchorVisibleBottom = DensityUtils.getScreenHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (anchor.isShown()) {
                // The bottom is the anchor's top edge plus either its full height or 1dp. With the
                // anchor top at 1700px, a height of 100 and isCavilableAnchorHeight true, the
                // bottom is 1800.
                anchorVisibleBottom = location[1] + (isCavilableAnchorHeight ? anchor.getHeight() : DensityUtils.dp2px(mContext, 1));
            }
            if (container == null) {
                container = new FrameLayout(mContext);
                container.setBackgroundResource(R.color.chat_color_90f2f2f2);
                // A tap on the dimmed area outside popView closes the popup.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
            } else {
                container.removeAllViews();
            }
            // showOrders sets FrameLayout params itself. A view inflated with no parent usually
            // has none, so it falls back to full width and wrapped height.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Gravity bottom keeps the content against the anchor end of the window, with the
            // dimmed area above it.
            params.gravity = Gravity.BOTTOM;
            container.addView(popView, params);
            if (mPopupWindow == null) {
                // -1 is MATCH_PARENT width. The height of 0 is replaced below before each show.
                // Not taking focus keeps the keyboard and input of the screen below usable.
                mPopupWindow = new PopupWindow(-1, 0);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(false);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mWindowDismissListener != null) {
                            mWindowDismissListener.onWindowDismiss();
                        }
                    }
                });
            }
            mPopupWindow.setContentView(container);
            // The window runs from below the status bar down to the anchor bottom. Example: bottom
            // 1800 with a 72px status bar gives a height of 1728.
            mPopupWindow.setHeight(anchorVisibleBottom - DensityUtils.getStatusBarHeight(mContext));
            // The offset lifts the window's bottom from the screen bottom up to the anchor. A
            // 1920px screen with a bottom of 1800 gives an offset of 120px.
            int anchorCutTop = DensityUtils.getScreenHeight() - anchorVisibleBottom;
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchorCutTop);
        }
    }

    /**
     * Dismisses any showing popup whatever the tag. It returns true only when one was showing and
     * the tag is empty or equals the one from setChatStatus, and false when nothing was showing.
     */
    public boolean hidePopWindow(String tag) {
        boolean closeTagPop = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            closeTagPop = TextUtils.isEmpty(tag) || TextUtils.equals(tag, this.tag);
        }
        return closeTagPop;
    }

    /**
     * Builds the log extras and sends them on a network thread, so UI callbacks are not held up by
     * logging.
     */
    protected void logSectionClick(final String ubtCode, final String sequence, final String content) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> myExts = new HashMap<>();
                myExts.put("bizType", bizType);
                myExts.put("status", chatStatus);
                myExts.put("sequence", sequence);
                myExts.put("content", content);
                CtripActionLogUtil.logCode(ubtCode, myExts);
            }
        });
    }

    protected void logSectionShow(final String ubtCode) {
        ThreadUtils.runOnNetwork(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> myExts = new HashMap<>();
                myExts.put("bizType", bizType);
                myExts.put("status", chatStatus);
                CtripActionLogUtil.logCode(ubtCode, myExts);
            }
        });
    }

    /**
     * Both values are saved for later. tag is used by hidePopWindow, and status goes into the log
     * extras.
     */
    public void setChatStatus(String status, String tag) {
        this.tag = tag;
        this.chatStatus = status;
    }

    /**
     * Each call inflates a new menu and rebinds every view field before loading, so a retry or a
     * late callback acts on this menu. Loading starts before the window is shown, but the state
     * change is posted to the UI thread.
     */
    public void showActionMenuOnBus(View anchor, final String action, final boolean isOrder, Object... args) {
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.imkit_pop_ai_action_menus, null);
        actionMenuScroller = menuView.findViewById(R.id.action_menu_scroller);
        actionMenuLayout = (LinearLayout) menuView.findViewById(R.id.action_menu_layout);
        actionLoadingLayout = menuView.findViewById(R.id.action_loading_layout);
        actionLoadingFail = (ImageView) menuView.findViewById(R.id.action_loading_fail);
        actionLoading = (ProgressBar) menuView.findViewById(R.id.action_loading);
        actionLoadingText = (TextView) menuView.findViewById(R.id.action_loading_text);
        actionLoadingRetry = (TextView) menuView.findViewById(R.id.action_loading_retry);
        // Retry repeats the same bus call with the original arguments.
        actionLoadingRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processBUSAction(action, isOrder, args);
            }
        });
        processBUSAction(action, isOrder, args);
        show(menuView, anchor, false);
    }

    /**
     * Despite the name, this loads through processCorpAction, the OkGo HTTP path, and shares the
     * field binding and retry wiring of showActionMenuOnBus.
     */
    public void showActionMenuOnSOA(View anchor, final String pu, final String token, final boolean isOrder, final String bu, final long orderId, String grupType, String grup) {
        View menuView = LayoutInflater.from(mContext).inflate(R.layout.imkit_pop_ai_action_menus, null);
        actionMenuScroller = menuView.findViewById(R.id.action_menu_scroller);
        actionMenuLayout = (LinearLayout) menuView.findViewById(R.id.action_menu_layout);
        actionLoadingLayout = menuView.findViewById(R.id.action_loading_layout);
        actionLoadingFail = (ImageView) menuView.findViewById(R.id.action_loading_fail);
        actionLoading = (ProgressBar) menuView.findViewById(R.id.action_loading);
        actionLoadingText = (TextView) menuView.findViewById(R.id.action_loading_text);
        actionLoadingRetry = (TextView) menuView.findViewById(R.id.action_loading_retry);
        actionLoadingRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCorpAction(pu, isOrder, orderId, bu);
            }
        });
        processCorpAction(pu, isOrder, orderId, bu);
        show(menuView, anchor, false);
    }

    /**
     * Shows a list of orders to choose from, and does nothing when the list is null or empty.
     * Choosing an order closes the popup and posts an ActionOrderChangeEvent with bu.
     */
    public void showOrders(List<AIOrderInfo> orderInfos, View anchor, final String bu) {
        if (orderInfos != null && orderInfos.size() > 0) {
            View orderMenuView = LayoutInflater.from(mContext).inflate(R.layout.imkit_pop_orders, null);
            RecyclerView orderList = (RecyclerView) orderMenuView.findViewById(R.id.order_list);
            orderMenuView.findViewById(R.id.order_pop_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            ChatOrderAdapter adapter = new ChatOrderAdapter(mContext);
            adapter.setOrderClickListener(new ChatOrderAdapter.OrderClickListener() {
                @Override
                public void onClick(AIOrderInfo orderInfo) {
                    mPopupWindow.dismiss();
                    EventBusManager.post(new ActionOrderChangeEvent(orderInfo, bu));
                }
            });
            orderList.setAdapter(adapter);
            orderList.setLayoutManager(new FixedLinearLayoutManager(mContext));
            adapter.setData(orderInfos);
            // The height is a 44dp header plus 80dp per order, capped at half the screen. At 3px
            // per dp, 3 orders give 132 + 720 = 852px, and 10 orders give 2532px, which is capped
            // to 960 on a 1920px screen.
            int popHeight = DensityUtils.dp2px(mContext, 44) + DensityUtils.dp2px(mContext, 80) * orderInfos.size();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = Math.min(popHeight, DensityUtils.getScreenHeight() / 2);
            orderMenuView.setLayoutParams(params);
            // true makes the window end at the anchor's bottom edge instead of 1dp below its top.
            show(orderMenuView, anchor, true);
        }
    }

    public void setWindowDismissListener(PopWindowDismissListener listener) {
        mWindowDismissListener = listener;
    }

    /**
     * Called from the PopupWindow's dismiss callback, so it fires for every way the popup is
     * closed: outside tap, item click, close button or hidePopWindow.
     */
    public interface PopWindowDismissListener {
        void onWindowDismiss();
    }
}
