/*
 * Shows a chat file attachment whose URL, name, size, sender flag and local path come from the
 * launching intent, and moves a single button through idle, downloading, failed and ready states.
 * loadFile picks the starting state. A local file that already exists goes straight to the ready
 * state, while any other case offers a download, or starts one at once when the downloader reports
 * status 1. onClick decides what to do by comparing the button's current label, so each state
 * method sets exactly one label that onClick recognises. Download callbacks log monitor events
 * from a shared params map and record the finished path that openFile later hands to another app.
 */
package ctrip.android.imkit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.imkit.dependent.ChatCommonUtil;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imkit.widget.ImkitMultiContentDialog;
import ctrip.android.imkit.widget.chat.ChatUserFileMessageHolder;
import ctrip.android.imkit.widget.emoji.IMFileDownloader;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件预览
 */

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout viewLayout;              // 整个

    private ImageView fileImg;
    private TextView fileNameView;
    private TextView fileSizeView;
    private Button fileOpen;
    private ProgressBar fileLoading;

    private String fileUrl;
    private String fileName;
    private long fileSize;
    private boolean isSelf;
    /**
     * Local file that openFile opens. It comes from the intent, then loadFile replaces it with the
     * cached path or the download callback replaces it with the finished path.
     */
    private String filePath;

    private String msgId;
    private String localId;
    private String bizType;

    /**
     * Intent extra keys that a caller fills and onCreate reads back.
     */
    public static String FILE_URL = "imFileUrl";
    public static String FILE_NAME = "imFileName";
    public static String FILE_SIZE = "imFileSize";
    public static String SELF_MESSAGE = "imFileIsSelf";
    public static String FILE_PATH = "imFilePath";
    public static String MSG_ID = "msgId";
    public static String MSG_LOCAL_ID = "localId";
    public static String MSG_BIZ_TYPE = "bizType";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fileUrl = intent.getStringExtra(FILE_URL);
            fileName = intent.getStringExtra(FILE_NAME);
            // When the extra is absent the size is 0 (unknown); this value is shown to the user
            // and passed to the downloader.
            fileSize = intent.getLongExtra(FILE_SIZE, 0);
            // With no extra, the field keeps its default of false.
            isSelf = intent.getBooleanExtra(SELF_MESSAGE, isSelf);
            filePath = intent.getStringExtra(FILE_PATH);

            msgId = intent.getStringExtra(MSG_ID);
            localId = intent.getStringExtra(MSG_LOCAL_ID);
            bizType = intent.getStringExtra(MSG_BIZ_TYPE);
        }
        setContentView(R.layout.chat_activity_file_preview);

        findViewById(R.id.right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.chat_title)).setText("文件预览");
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewLayout = (RelativeLayout) findViewById(R.id.file_preview_layout);

        fileImg = (ImageView) findViewById(R.id.file_img);
        fileNameView = (TextView) findViewById(R.id.file_name);
        fileSizeView = (TextView) findViewById(R.id.file_size);
        fileLoading = (ProgressBar) findViewById(R.id.file_loading);
        fileOpen = (Button) findViewById(R.id.file_open);
        fileOpen.setOnClickListener(this);

        // The icon is picked from the file type worked out from the name, so a null or
        // extensionless name gets whatever FileUtil returns for it.
        fileImg.setImageResource(ChatUserFileMessageHolder.generateImg(FileUtil.getFileType(fileName)));
        fileNameView.setText(fileName);

        // Runs after every view is bound, because each state method it may call writes to those
        // views.
        loadFile();
    }

    private void loadFile() {
        IMFileDownloader.IMFilePolicy policy = new IMFileDownloader.IMFilePolicy(fileUrl, fileName);
        // For the sender's own message the original local file is checked first. If it exists,
        // filePath already points at it, so only the view needs to change.
        if (isSelf && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                finishLoading();
                return;
            }
        }
        // The local variable shadows the field, so this.fileUrl and this.filePath are written out.
        // A file at the downloader's path for this URL is an earlier download and is reused.
        String filePath = policy.generateFilePath(this.fileUrl);
        File file = new File(filePath);
        if (file != null && file.exists()) {
            this.filePath = filePath;
            finishLoading();
        } else if (TextUtils.isEmpty(fileUrl)) {
            ChatCommonUtil.showToast("文件地址错误");
        } else {
            int status = IMFileDownloader.getInstance().getDownloadStatus(fileUrl);
            // Status 1 resumes the download at once, and any other status waits for the user to
            // press the start button.
            if (status == 1) {
                downloadFile();
            } else {
                beforeLoading();
            }
        }
    }

    /**
     * Ready state: the label 使用其他应用打开 makes the next click call openFile.
     */
    private void finishLoading() {
        fileSizeView.setText("示例应用暂时无法打开此类文件");
        fileLoading.setVisibility(View.GONE);
        fileOpen.setText("使用其他应用打开");
        fileOpen.setBackgroundResource(R.drawable.chat_shape_button_099fde);
        fileOpen.setTextColor(0xffffffff);
    }

    /**
     * Idle state: shows the formatted size, and the label 开始下载 makes the next click start a
     * download.
     */
    private void beforeLoading() {
        fileSizeView.setText(FileUtil.formatFileSize(fileSize));
        fileLoading.setVisibility(View.GONE);
        fileOpen.setText("开始下载");
        fileOpen.setBackgroundResource(R.drawable.chat_shape_button_099fde);
        fileOpen.setTextColor(0xffffffff);
    }

    /**
     * 开始下载显示样式
     */
    private void startLoading() {
        // The bar is reset to 0 so a retry starts from an empty bar, and the label 取消下载 makes the
        // next click cancel.
        fileLoading.setVisibility(View.VISIBLE);
        fileLoading.setProgress(0);
        fileSizeView.setText(String.format("正在下载"));
        fileOpen.setText("取消下载");
        fileOpen.setBackgroundResource(R.drawable.chat_shape_button_ffffff);
        fileOpen.setTextColor(0xff666666);
    }

    /**
     * Failed state: onClick treats 重新下载 the same as 开始下载, so a retry follows the same network
     * check.
     */
    private void errorLoading() {
        fileLoading.setVisibility(View.GONE);
        fileSizeView.setText(FileUtil.formatFileSize(fileSize));
        fileOpen.setText("重新下载");
        fileOpen.setBackgroundResource(R.drawable.chat_shape_button_099fde);
        fileOpen.setTextColor(0xffffffff);
        ChatCommonUtil.showToast("下载失败，请重试");
    }

    /**
     * Only the downloader is told to stop, and the caller resets the view itself.
     */
    private void cancelDownload(String url) {
        IMFileDownloader.getInstance().cancelFileDownload(url);
    }

    private void downloadFile() {
        // One map is shared by the start, fail and success events. The callbacks add failReason or
        // dLoadSize to this same map, so each later event also carries the earlier keys.
        final Map<String, String> params = new HashMap<>();
        params.put("fileUrl", fileUrl);
        params.put("msgId", msgId);
        params.put("localId", localId);
        params.put("bizType", bizType);
        params.put("realSize", "" + fileSize);
        // Captured before the start event so both callbacks can log the elapsed time, while the
        // start event itself logs 0.
        final long startTime = System.currentTimeMillis();
        CtripActionLogUtil.logMonitor("o_im_file_download", 0, params);
        startLoading();
        IMFileDownloader.getInstance().downloadFile(fileUrl, fileName, fileSize, new DownloadCallback() {
            @Override
            public void onProgress(long current, long total) {
                // The multiplication happens in long before the division. For example, current 512
                // and total 2048 give 51200 / 2048 = 25 percent.
                fileLoading.setProgress((int) (current * 100 / total));
                fileSizeView.setText(String.format("正在下载（%s/%s）", FileUtil.formatFileSize(current), FileUtil.formatFileSize(total)));
            }

            @Override
            public void onError(DownloadException exception) {
                long time = System.currentTimeMillis() - startTime;
                // Records the message and cause joined by " & ", or an empty string when there is
                // no exception.
                params.put("failReason", exception == null ? "" : exception.getMessage() + " & " + exception.getCause());
                CtripActionLogUtil.logMonitor("o_im_file_download_fail", time, params);
                errorLoading();
            }

            @Override
            public void onSuccess(String filePath) {
                long time = System.currentTimeMillis() - startTime;
                params.put("dLoadSize", "" + FileUtil.getFileSize(filePath));
                CtripActionLogUtil.logMonitor("o_im_file_download_success", time, params);
                // The path is stored before the ready state is shown, so the next click opens the
                // newly downloaded file.
                FilePreviewActivity.this.filePath = filePath;
                finishLoading();
                // Asks the media scanner to index the new file, and the completion result is
                // ignored.
                FilePreviewActivity.this.update(filePath);
            }
        });
    }

    private void update(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.file_open) {
            // The label text stands in for the state, so these strings must match exactly what the
            // state methods set.
            if (TextUtils.equals("开始下载", fileOpen.getText()) || TextUtils.equals("重新下载", fileOpen.getText())) {
                // 网络检测
                if (Utils.isNetAvailable() && NetworkUtil.getNetworkClassByType(this) != 1) {
                    // dialog
                    ImkitMultiContentDialog.showNetConfirmDialog(this,
                            getString(R.string.imkit_date_net_download_remind), new ImkitMultiContentDialog.MultiDialogCallback() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    downloadFile();
                                }
                            });
                } else {
                    downloadFile();
                }
            } else if (TextUtils.equals("使用其他应用打开", fileOpen.getText())) {
                // Any exception from openFile, such as getUriForFile refusing the path, becomes a
                // toast instead of a crash.
                try {
                    openFile(this);
                } catch (Exception e) {
                    ChatCommonUtil.showToast("打开文件出现错误");
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("取消下载", fileOpen.getText())) {
                // The download is cancelled, then the view goes back to idle so the button offers
                // a fresh start.
                cancelDownload(fileUrl);
                beforeLoading();
            }
        }
    }

    public void openFile(Context context) {
        File file = new File(filePath);
        // The MIME type is derived from the file-type string of the path, and it lets other apps
        // decide whether they can open the file.
        String type = FileUtil.generateFileMediaType(FileUtil.getFileType(filePath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//大于等于24
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, type);
        }

        Intent chooser = Intent.createChooser(intent, "请选择应用");
        // The plain intent is queried rather than the chooser, to learn whether any app handles
        // this type. The chooser is started only when at least one does.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            startActivity(chooser);
        } else {
            ChatCommonUtil.showToast("没有可打开文件的应用");
        }
    }
}
