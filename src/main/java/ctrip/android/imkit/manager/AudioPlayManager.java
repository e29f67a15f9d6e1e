/*
 * Plays voice-message audio through a shared CTChatPlayerManager and reports progress through an
 * IMAudioPlayAndLoadCallback. If the message's local file is missing, it downloads the audio
 * first. playAudioAnyway chooses between playing the local file and downloading; both paths end in
 * playAudioFromPath. That method starts the player, maps its events onto the callback, and logs
 * stop, completion and errors with the file size. When asked, a failed download is retried once
 * and then reported with a toast. stopAnyway halts the shared player.
 */
package ctrip.android.imkit.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.imkit.R;
import ctrip.android.imkit.utils.ThreadUtils;
import ctrip.android.imkit.utils.Utils;
import ctrip.android.imlib.sdk.callback.IMAudioPalyCallBack;
import ctrip.android.imlib.sdk.callback.IMAudioPlayAndLoadCallback;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.support.CtripFileDownload;
import ctrip.android.imlib.sdk.support.audio.CTChatPlayerManager;
import ctrip.android.imlib.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayManager {

  private static AudioPlayManager instance;

  /**
   * Lazily creates the manager on first call. The class keeps no per-call state, so each call
   * works only on its arguments.
   */
  public static AudioPlayManager instance() {
    if (instance == null) {
      instance = new AudioPlayManager();
    }
    return instance;
  }

  /**
   * Event mapping: prepared and resume give onAudioStarted, pause and stop give onAudioStop,
   * complete and error give onAudioFinished. A playback error therefore reaches the callback as an
   * ordinary finish, and only the trace log's status tells them apart.
   */
  private void playAudioFromPath(final Context context, final String audioPath, final IMAudioPlayAndLoadCallback callback) {
    CTChatPlayerManager.getInstance(context).play(audioPath, new IMAudioPalyCallBack() {
      @Override
      public void onPrepared() {
        if (callback != null) {
          callback.onAudioStarted();
        }
      }

      @Override
      public void onStop() {
        Map<String, String> extent = new HashMap<>();
        extent.put("audioPath", audioPath);
        extent.put("status", "play stop");
        extent.put("size", FileUtil.getFileSize(audioPath) + "");
        CtripActionLogUtil.logTrace("o_im_audio_play", extent);
        if (callback != null) {
          callback.onAudioStop();
        }
      }

      @Override
      public void onPause() {
        if (callback != null) {
          callback.onAudioStop();
        }
      }

      @Override
      public void onResume() {
        if (callback != null) {
          callback.onAudioStarted();
        }
      }

      @Override
      public void onComplete() {
        Map<String, String> extent = new HashMap<>();
        extent.put("audioPath", audioPath);
        extent.put("status", "play complete");
        extent.put("size", FileUtil.getFileSize(audioPath) + "");
        CtripActionLogUtil.logTrace("o_im_audio_play", extent);
        if (callback != null) {
          callback.onAudioFinished();
        }
      }

      @Override
      public void onError() {
        Map<String, String> extent = new HashMap<>();
        extent.put("audioPath", audioPath);
        extent.put("status", "play error");
        extent.put("size", FileUtil.getFileSize(audioPath) + "");
        CtripActionLogUtil.logTrace("o_im_audio_play", extent);
        if (callback != null) {
          callback.onAudioFinished();
        }
      }
    });
  }

  /**
   * Plays localPath directly only when it is non-empty and the file exists. Otherwise it downloads
   * from the URL of the message's content, which must be an IMAudioMessage for the cast below.
   * needRetry set to true allows one extra download attempt.
   */
  public void playAudioAnyway(final Context context,final IMMessage message,
                              final String localPath,
                              final boolean needRetry,
                              final IMAudioPlayAndLoadCallback callback) {
    File audioFile = null;
    if (!TextUtils.isEmpty(localPath)) {
      audioFile = new File(localPath);
    }
    if (audioFile != null && audioFile.exists()) {
      playAudioFromPath(context, localPath, callback);
    } else {
      // Download events are posted to the UI thread. Playback events from the player are passed
      // through on whatever thread the player uses.
      if (callback != null) {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            callback.onDownloadStarted();
          }
        });
      }
      IMAudioMessage audioMessage = (IMAudioMessage) message.getContent();
      final Map<String, String> extent = new HashMap<>();
      extent.put("audioUrl", audioMessage.getUrl());
      extent.put("preLoad", "0");
      extent.put("msgId",message.getMessageId());
      extent.put("localId",message.getLocalId());
      extent.put("bizType",message.getBizType());
      extent.put("duration",""+audioMessage.getDuration());
      extent.put("realSize",""+audioMessage.getSize());
      // Logs the download start with value 0 and preLoad "0". The same extent map is later
      // extended and reused by the success, retry and failure logs, each of which records the
      // elapsed milliseconds since startTime.
      CtripActionLogUtil.logMonitor("o_im_audio_download", 0.00, extent);
      final long startTime = System.currentTimeMillis();
      CtripFileDownload.downloadFile(audioMessage.getUrl(), new IMResultCallBack<CtripFileDownload.DownResultInfo>() {
        @Override
        public void onResult(ErrorCode errorCode, final CtripFileDownload.DownResultInfo info, final Exception e) {
          final String localFilePath = info.localFilePath;
          long cost = System.currentTimeMillis() - startTime;
          // Success needs both ErrorCode.SUCCESS and a non-empty path. dLoadSize is added only
          // when that file exists.
          if (errorCode == ErrorCode.SUCCESS && !TextUtils.isEmpty(localFilePath)) {
            File audioFile = new File(localFilePath);
            if (audioFile != null && audioFile.exists()) {
              try {
                extent.put("dLoadSize",""+audioFile.length());
              } catch (Exception ex){
                ex.printStackTrace();
              }
            }
            CtripActionLogUtil.logMonitor("o_im_audio_download_success", cost, extent);
            if (callback != null) {
              ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  callback.onDownloadComplete(true, localFilePath);
                }
              });
            }
            // Playback starts straight away on the download callback's thread. onDownloadComplete
            // is posted separately to the UI thread.
            playAudioFromPath(context, localFilePath, callback);
          } else {
            extent.put("audioPath", localFilePath);
            extent.put("failReason",e == null?"":e.getMessage()+" & "+e.getCause());
            // The retry passes the original localPath again with needRetry set to false, so there
            // is at most one retry. It re-checks the local file, fires onDownloadStarted again and
            // logs a new download start. Example: the first download fails with needRetry true, so
            // the retry runs; if that also fails, the fail log and the toast follow.
            if (needRetry) {
              CtripActionLogUtil.logMonitor("o_im_audio_download_retry", cost, extent);
              // 第一次自动下载重试
              playAudioAnyway(context,message, localPath, false, callback);
            } else {
              CtripActionLogUtil.logMonitor("o_im_audio_download_fail", cost, extent);
              // The failure toast is shown only when a callback was given.
              if (callback != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(context, Utils.getStringRes(context, R.string.imkit_audio_download_failed), Toast.LENGTH_SHORT).show();
                    callback.onDownloadComplete(false, info.localFilePath);
                  }
                });
              }
            }
          }
        }
      });
    }
  }

  public void stopAnyway(Context context) {
    // A null context falls back to the application context, so stopping never needs a
    // caller-supplied context.
    CTChatPlayerManager.getInstance(context ==null?BaseContextUtil.getApplicationContext():context).stop();
  }

}
