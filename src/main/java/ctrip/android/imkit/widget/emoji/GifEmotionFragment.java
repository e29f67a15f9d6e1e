/*
 * Shows the downloadable "youyou" GIF emotion pack as pages of grids in an emotion ViewPager,
 * using the root view, pager, indicator and paging fields it inherits from BaseEmoFragment. On
 * creation it checks for the pack's zip. If the zip is present it builds the pages straight away;
 * otherwise it inflates a preload panel whose button downloads the zip, after a confirmation
 * dialog when not on Wi-Fi, unzips it and then builds the pages. Tapping a cell posts an
 * EmotionSendEvent, and a long press shows a GIF preview through EmoPopupManager and locks pager
 * swiping while the preview shows.
 */
package ctrip.android.imkit.widget.emoji;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.imkit.R;
import ctrip.android.imkit.manager.EventBusManager;
import ctrip.android.imkit.utils.DensityUtils;
import ctrip.android.imkit.utils.LogUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.viewmodel.events.EmotionSendEvent;
import ctrip.android.imkit.widget.dialog.IMKitDialogManager;
import ctrip.android.imkit.widget.dialog.IMKitHandleInfoDialogEvent;
import ctrip.android.imkit.widget.dialog.ImkitDialogModel;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;

import java.util.ArrayList;
import java.util.List;

public class GifEmotionFragment extends BaseEmoFragment<GifEmotionItemInfo> implements IMKitHandleInfoDialogEvent
{
    /**
     * Pack type; through EmoUtils it selects the folder and the zip name, and it is also passed to
     * the downloader.
     */
    private String emotionType = "youyou";
    private String zipLoadUrl = "https://static.example/platform/h5/im/imyoyo.zip";

    private TextView longClickGuide;
    private View preloadView;
    private Button zipDownload;
    private ProgressBar zipLoadProcess;

    /**
     * A null context means the fragment is no longer attached; the download callbacks then skip
     * every view update.
     */
    private boolean checkFragmentState()
    {
        return getContext() != null;
    }

    /**
     * Hides the button and shows the progress bar before starting. onError restores both, and
     * onSuccess hands off to the unzip step.
     */
    private void downloadEmotionZip()
    {
        zipDownload.setVisibility(View.GONE);
        zipLoadProcess.setVisibility(View.VISIBLE);

        IMFileDownloader.getInstance().downloadZip(zipLoadUrl, emotionType, new DownloadCallback() {
            @Override
            public void onError(DownloadException e)
            {
                if(checkFragmentState())
                {
                    zipDownload.setVisibility(View.VISIBLE);
                    zipLoadProcess.setVisibility(View.GONE);
                    LogUtil.d("emotionLoad", "onError e = " + e.getMessage());
                    // The button now reads "重试", and pressing it runs the same click listener
                    // again.
                    zipDownload.setText("重试");
                    Toast.makeText(getContext(), R.string.imkit_load_failed_network_invalide,
                        Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(long currentSize, long totalSize)
            {
                if(checkFragmentState())
                {
                    // Multiplying by 100 before dividing keeps the percentage exact in long
                    // arithmetic, e.g. 512000 of 2048000 bytes gives 25.
                    zipLoadProcess.setProgress((int)(currentSize * 100 / totalSize));
                    LogUtil.d("emotionLoad", "onProcess l = " + currentSize + ", l1 = " + totalSize);
                }
            }

            @Override
            public void onSuccess(String s)
            {
                if(checkFragmentState())
                {
                    // Extraction runs on a worker thread, and this callback arrives on the UI
                    // thread.
                    EmoUtils.unZipEmotion(emotionType, new IMResultCallBack() {
                        @Override
                        public void onResult(ErrorCode code, Object responseBean, Exception exception)
                        {
                            if(code == IMResultCallBack.ErrorCode.SUCCESS)
                            {
                                // Pages are built only after extraction succeeds, since the GIFs
                                // and covers live in the unpacked folder.
                                initDataAndVP();
                                if(preloadView != null)
                                {
                                    preloadView.setVisibility(View.GONE);
                                }

                                // The guide appears after a fresh download. Tapping it hides it,
                                // and so does setUserVisibleHint when the tab loses visibility.
                                longClickGuide.setVisibility(View.VISIBLE);
                                LogUtil.d("emotionLoad", "onSuccess unZipSuccess");
                            }
                            else
                            {
                                // Deleting the zip makes needLoadAll true again, so the pack is
                                // not treated as installed and is offered for download next time.
                                EmoUtils.deleteZipEmotion(emotionType);
                                zipDownload.setVisibility(View.VISIBLE);
                                zipLoadProcess.setVisibility(View.GONE);
                                LogUtil.d("emotionLoad", "onSuccess unZipFailed");
                            }
                        }
                    });

                    LogUtil.d("emotionLoad", "onSuccess s = " + s);
                }
            }
        });
    }

    /**
     * The Handler binds to the calling thread's looper, and the build is posted to run after the
     * current pass, e.g. after onCreateView has returned rootView.
     */
    private void initDataAndVP()
    {
        new Handler().post(new Runnable() {

            @Override
            public void run()
            {
                initData();
                initGVAndVP();
            }
        });
    }

    private void initPreLoad()
    {
        // A ViewStub removes itself from the hierarchy when inflated, so a later lookup returns
        // null and the panel is set up at most once.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.chat_emoji_preload);
        if(viewStub != null)
        {
            preloadView = viewStub.inflate();
            zipDownload = (Button) preloadView.findViewById(R.id.emotion_download);
            zipLoadProcess = (ProgressBar) preloadView.findViewById(R.id.emotion_loading);
            longClickGuide = (TextView) rootView.findViewById(R.id.emotion_long_click_guide);
            longClickGuide.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // A tap on the guide only hides it.
                    longClickGuide.setVisibility(View.GONE);
                }
            });

            preloadView.findViewById(R.id.emotion_download).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // When offline, the listener shows the retry text and a toast and does not
                    // start a download.
                    if(!Utils.isNetAvailable())
                    {
                        zipDownload.setText("重试");
                        Toast.makeText(getContext(), R.string.imkit_load_failed_network_invalide,
                            Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // 1 表示 wifi 网络
                        if(NetworkUtil.getNetworkClassByType(getContext()) != 1)
                        {
                            // The dialog's positive button reaches onPositiveBtnClick with this
                            // same tag, which then starts the download.
                            showDoubleDialog("NotWifiConfirm",  getString(R.string.imkit_date_net_download_remind));
                        }
                        else
                        {
                            downloadEmotionZip();
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示双button弹窗
     */
    private void showDoubleDialog(String tag, String title)
    {
        // The tag is passed back to onPositiveBtnClick and onNegtiveBtnClick to tell them which
        // dialog was answered.
        ImkitDialogModel.ImkitDialogModelBuilder builder =  new ImkitDialogModel.ImkitDialogModelBuilder(tag);
        builder.setBackable(false).setSpaceable(false);
        builder.setDialogContext(title);
        builder.setNegativeText("取消");
        builder.setPostiveText("继续");
        // Shown through the child fragment manager, with this fragment as the button listener.
        IMKitDialogManager.showDialogFragment(getChildFragmentManager(), builder.creat(), this, null);
    }

    /**
     * 创建表情GridView
     *
     * @param subEmojis
     * @param width
     * @param hSpace
     * @param totalHeight
     * @param gvHeight
     * @return
     */
    protected GridView createEmojiGridView(final List<GifEmotionItemInfo> subEmojis,
                                              int width,
                                              int hSpace,
                                              int totalHeight,
                                              int gvHeight)
    {
        GridView gv = new GridView(getActivity());
        gv.setSelector(android.R.color.transparent);
        // ITEMS_NUM_ROW and ITEMS_PAGE_ROW are inherited fields; onCreateView sets them to 5
        // columns and 2 rows.
        gv.setNumColumns(ITEMS_NUM_ROW);

        // 剩余高度平均分配为上下内边距和行间距
        int vSpace = (totalHeight - gvHeight) / (ITEMS_PAGE_ROW + 1);

        // With two rows there are three gaps: top padding, row spacing and bottom padding.
        // Example: totalHeight 200 and gvHeight 140 give (200 - 140) / 3 = 20 px for each.
        gv.setPadding(hSpace, vSpace, hSpace, vSpace);
        gv.setHorizontalSpacing(hSpace);
        gv.setVerticalSpacing(vSpace);
        // Each page takes the full width passed in and the whole panel height.
        gv.setLayoutParams(new ViewGroup.LayoutParams(width, totalHeight));
        GifEmotionAdapter adapter = new GifEmotionAdapter(getContext());
        // The adapter copies this page's items into its own list.
        adapter.updateEmojis(subEmojis);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes this page's sublist, so it maps to the page's own items, not to
                // the whole pack.
                GifEmotionItemInfo itemInfo = subEmojis.get(position);
                EventBusManager.post(new EmotionSendEvent(itemInfo));
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GifEmotionItemInfo itemInfo = subEmojis.get(position);
                // The preview anchors on the GIF image inside the cell, which stays selected until
                // the popup manager dismisses the preview.
                View parentView = view.findViewById(R.id.iv_emoji_gif);
                parentView.setSelected(true);
                boolean ret = EmoPopupManager.instance().showGifEmotionPop(parentView, itemInfo);
                // 显示了emoji pop则禁止当前ViewPager滑动，外层baseVP始终禁止滑动
                emotionViewPager.setScrollable(!ret);
                if (baseVP != null) {
                    baseVP.setScrollable(false);
                }
                // Returning true consumes the long press, so no item click follows when the
                // preview was shown.
                return ret;
            }
        });
        return gv;
    }

    protected void initData()
    {
        // Points at the shared static list in EmoUtils; it is not a copy.
        gifEmotionData = EmoUtils.youyouEmotion;
        totalGifItems = gifEmotionData.size();
        // Page count is a ceiling division added onto totalPages' current value, e.g. 20 items at
        // 10 per page adds 2, and 21 items would add 3.
        totalPages += totalGifItems / ITEMS_PAGE_COUNT
            + (totalGifItems % ITEMS_PAGE_COUNT == 0 ? 0 : 1);
    }

    protected void initGVAndVP()
    {
        int vWidth = DensityUtils.getScreenWidth();
        int vTotalHeight = getResources().getDimensionPixelSize(R.dimen.imkit_input_emoji_layout_total_height);
        int hSpace = DensityUtils.dp2px(getActivity(), 8);
        // Minimum grid height is the per-row dimension multiplied by the number of rows.
        int gvMinHeight = getResources().getDimensionPixelSize(R.dimen.imkit_input_gif_emoji_total_height) * ITEMS_PAGE_ROW;
        List<GridView> gvs = new ArrayList<>();

        for (int i = 0; i < totalPages; i++) {
            int intervalStart = i * ITEMS_PAGE_COUNT;
            // Clamps the last page's end, e.g. with 25 items the third page covers 20 to min(30,
            // 25) = 25.
            int intervalEnd = (intervalStart + ITEMS_PAGE_COUNT) > totalGifItems ?
                    totalGifItems : (intervalStart + ITEMS_PAGE_COUNT);

            // subList is a view of the shared static list.
            GridView gridView = createEmojiGridView(gifEmotionData.subList(intervalStart, intervalEnd), vWidth, hSpace, vTotalHeight, gvMinHeight);
            gvs.add(gridView);
        }

        // One indicator dot per page.
        emotionIndicator.initIndicator(gvs.size());//初始化小点
        emotionPagerAdapter = new EmotionPagerAdapter(gvs);
        emotionViewPager.setAdapter(emotionPagerAdapter);

        // The pager gets the screen width and the same total panel height used for each grid.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vWidth, vTotalHeight);
        emotionViewPager.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Ten items per page as 5 columns by 2 rows. These must be set before initData and
        // initGVAndVP read them, and both of those run later from a posted Runnable.
        ITEMS_PAGE_COUNT = 10;
        ITEMS_NUM_ROW = 5;
        ITEMS_PAGE_ROW = 2;

        // Only the presence of the zip decides whether pages are built now or the download panel
        // is shown.
        if(!EmoUtils.needLoadAll(emotionType))
        {
            initDataAndVP();
        }
        else
        {
            initPreLoad();
        }

        return rootView;
    }

    @Override
    public void onPositiveBtnClick(String tag)
    {
        // 判断是否需要进行下载表情包压缩包操作
        if ("NotWifiConfirm".equals(tag)) {
            // Only the non-Wi-Fi confirmation leads to a download; other tags do nothing here.
            downloadEmotionZip();
        }
    }

    /**
     * Cancelling does nothing, so the download button stays visible for another try.
     */
    @Override
    public void onNegtiveBtnClick(String tag)
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving the tab hides the long-press guide, and nothing here shows it again when the tab
        // returns.
        if(!isVisibleToUser)
        {
            if(longClickGuide != null)
            {
                longClickGuide.setVisibility(View.GONE);
            }
        }
    }
}
