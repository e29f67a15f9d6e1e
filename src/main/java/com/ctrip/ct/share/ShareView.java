/*
 * Builds the share panel as a bottom dialog. showShareView walks the fixed channel order, keeps
 * each channel that passes the static shareTypes mask and ShareUtil's availability check, and
 * turns it into a map of icon, localized label and type for ShareCellAdapter. A cell click
 * dismisses the static mDialog, then either opens the system chooser or passes the type to the
 * item listener; cancel dismisses and calls the cancel listener. mDialog is replaced on each call,
 * so it refers to the last panel opened.
 */
package com.ctrip.ct.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ctrip.ct.corpfoundation.base.Config;
import com.ctrip.ct.corpfoundation.base.MyContextWrapper;
import com.ctrip.ct.share.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The share panel: a bottom dialog with one cell per channel and a cancel button. shareTypes is the
 * mask of channels to offer (0 = all); channels whose app is missing are left out. The system
 * "more" cell opens the OS chooser with the model the panel was opened with.
 */
public class ShareView {

    public interface ShareItemButtonSelectedListener {
        void onItemButtonSelected(ShareType typeEnum);
    }

    public interface ShareCancelButtonClickedListener {
        void onCancelButtonClicked();
    }

    private static final int COLUMNS = 4;
    private static final int CELL_HEIGHT_DP = 88;

    public static Dialog mDialog;
    public static int shareTypes = 0;

    /**
     * Display order of the cells; ShareTypeCancel is not listed, so it never gets a cell.
     */
    private static final ShareType[] ORDER = {
            ShareType.ShareTypeWeixinFriend, ShareType.ShareTypeWeixinCircle, ShareType.ShareTypeWXWork,
            ShareType.ShareTypeQQ, ShareType.ShareTypeSinaWeibo, ShareType.ShareTypeSMS,
            ShareType.ShareTypeEmail, ShareType.ShareTypeCopy, ShareType.ShareTypeOSMore};

    /**
     * ShareTypeOSMore, the only ORDER entry without its own case, takes the default "more" label.
     */
    private static int labelOf(ShareType type) {
        switch (type) {
            case ShareTypeWeixinFriend:
                return R.string.share_sdk_wechat_friend;
            case ShareTypeWeixinCircle:
                return R.string.share_sdk_wechat_circle;
            case ShareTypeWXWork:
                return R.string.share_sdk_wxwork;
            case ShareTypeQQ:
                return R.string.share_sdk_qq;
            case ShareTypeSinaWeibo:
                return R.string.share_sdk_weibo;
            case ShareTypeSMS:
                return R.string.share_sdk_sms;
            case ShareTypeEmail:
                return R.string.share_sdk_email;
            case ShareTypeCopy:
                return R.string.share_sdk_copy;
            default:
                return R.string.share_sdk_more;
        }
    }

    public static void showShareView(final Context context, final ShareModel defaultShareModel,
                                     final ShareItemButtonSelectedListener itemListener,
                                     final ShareCancelButtonClickedListener cancelListener) {
        // Labels are read through a context wrapped with the current app language, while the
        // layout is inflated with the plain context.
        Context localizedContext = MyContextWrapper.wrap(context, Config.CURRENT_LANGUAGE);
        Map<Integer, String> icons = defaultShareModel != null ? defaultShareModel.getIconMap() : null;
        final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        for (ShareType type : ORDER) {
            // Example: shareTypes = 3 (friend | circle) keeps only the two WeChat cells; QQ's bit
            // gives 3 & 8 = 0, so it is skipped.
            if (shareTypes != 0 && (shareTypes & type.getValue()) == 0) {
                continue;
            }
            if (!ShareUtil.isShowShareBtWithShareType(type)) {
                continue;
            }
            HashMap<String, Object> item = new HashMap<>();
            String icon = icons != null ? icons.get(type.getValue()) : null;
            // A missing or empty icon URL falls back to the bundled drawable id, so "image" holds
            // either an Integer resource id or a String URL; the cast lets the conditional mix
            // both types.
            item.put("image", TextUtils.isEmpty(icon) ? (Object) R.drawable.share_sdk_icon : icon);
            item.put("item", localizedContext.getString(labelOf(type)));
            item.put("sharetype", type);
            items.add(item);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.share_sdk_panel, null);
        GridView grid = (GridView) view.findViewById(R.id.share_sdk_grid);
        grid.setAdapter(new ShareCellAdapter(context, items));
        // A wrap_content GridView measures one row only, so the grid is sized for all its rows.
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds up: 9 cells give (9 + 3) / 4 = 3 rows, 8 cells give 2.
        int rows = (items.size() + COLUMNS - 1) / COLUMNS;
        // Example: 3 rows at density 2.0 give (3 * 88 + 16) * 2 = 560 px, with 16 dp beyond the
        // rows themselves.
        grid.getLayoutParams().height = (int) ((rows * CELL_HEIGHT_DP + 16) * density);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes items directly because the adapter was built on this same list.
                ShareType type = (ShareType) items.get(position).get("sharetype");
                // mDialog is read at click time, so it is whichever dialog the latest
                // showShareView stored.
                mDialog.dismiss();
                // The system chooser is handled here and never reaches itemListener.
                if (type == ShareType.ShareTypeOSMore) {
                    shareBySystem(context, defaultShareModel);
                } else if (itemListener != null) {
                    itemListener.onItemButtonSelected(type);
                }
            }
        });
        view.findViewById(R.id.share_sdk_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelButtonClicked();
                }
            }
        });

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // When getWindow returns null the dialog still shows, only without bottom gravity and full
        // width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    /**
     * Shares text only: the title as subject and the message followed by the page URL; the model's
     * image is not attached. Example: message null and URL "u" give " u", trimmed to "u".
     */
    private static void shareBySystem(Context context, ShareModel model) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (model != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
            String text = model.getMessage() == null ? "" : model.getMessage();
            if (!TextUtils.isEmpty(model.getWebpageUrl())) {
                text = text + " " + model.getWebpageUrl();
            }
            send.putExtra(Intent.EXTRA_TEXT, text.trim());
        }
        // A null chooser title leaves the system's default title.
        Intent chooser = Intent.createChooser(send, null);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
