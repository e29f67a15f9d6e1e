/*
 * Holds the built-in emoji tables and the on-disk path rules for downloadable GIF emotion packs.
 * Each pack has its own folder under emotionPath, named after its type, and the folder holds the
 * zip archive, the unpacked GIFs and their cover images side by side. The presence of the zip is
 * what marks a pack as downloaded. Deleting and unzipping run on a worker thread through
 * ThreadUtil, and unzipping reports its outcome back on the UI thread. backspace simulates a
 * delete key press on a text field.
 */
package ctrip.android.imkit.widget.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class EmoUtils {
    /**
     * Root for all packs: an "Emotion" subfolder of FileUtil.FOLDER, ending in a separator so a
     * type name can be appended directly.
     */
    public static final String emotionPath = FileUtil.FOLDER + "Emotion" + File.separator;
    /**
     * Both lists come from Arrays.asList, so they are fixed-size: entries can be replaced but not
     * added or removed. They are public and non-final, so any caller can swap in another list.
     */
    public static List<ClassicEmojiItemInfo> classicEmotion;
    public static List<GifEmotionItemInfo> youyouEmotion;


    /**
     * Runs once when the class loads. The classic list holds 52 entries, and three of them pass -1
     * instead of a code point, at zero-based positions 20, 41 and 51. The youyou list holds 20
     * entries, and each one gives a name, a text label and the pack type "youyou", the same type
     * GifEmotionFragment uses to find its folder.
     */
    static
    {
        // 初始化静态emoji
        classicEmotion = Arrays.asList(
                new ClassicEmojiItemInfo(0x1f601),
                new ClassicEmojiItemInfo(0x1f602),
                new ClassicEmojiItemInfo(0x1f603),
                new ClassicEmojiItemInfo(0x1f604),
                new ClassicEmojiItemInfo(0x1f605),
                new ClassicEmojiItemInfo(0x1f606),
                new ClassicEmojiItemInfo(0x1f609),
                new ClassicEmojiItemInfo(0x1f60a),
                new ClassicEmojiItemInfo(0x1f60b),
                new ClassicEmojiItemInfo(0x1f60d),
                new ClassicEmojiItemInfo(0x1f618),
                new ClassicEmojiItemInfo(0x1f61a),
                new ClassicEmojiItemInfo(0x1f60f),
                new ClassicEmojiItemInfo(0x1f623),
                new ClassicEmojiItemInfo(0x1f625),
                new ClassicEmojiItemInfo(0x1f62a),
                new ClassicEmojiItemInfo(0x1f62b),
                new ClassicEmojiItemInfo(0x1f60c),
                new ClassicEmojiItemInfo(0x1f61c),
                new ClassicEmojiItemInfo(0x1f61d),
                new ClassicEmojiItemInfo(-1),
                new ClassicEmojiItemInfo(0x1f612),
                new ClassicEmojiItemInfo(0x1f613),
                new ClassicEmojiItemInfo(0x1f614),
                new ClassicEmojiItemInfo(0x1f632),
                new ClassicEmojiItemInfo(0x1f616),
                new ClassicEmojiItemInfo(0x1f61e),
                new ClassicEmojiItemInfo(0x1f624),
                new ClassicEmojiItemInfo(0x1f622),
                new ClassicEmojiItemInfo(0x1f62d),
                new ClassicEmojiItemInfo(0x1f628),
                new ClassicEmojiItemInfo(0x1f629),
                new ClassicEmojiItemInfo(0x1f630),
                new ClassicEmojiItemInfo(0x1f631),
                new ClassicEmojiItemInfo(0x1f633),
                new ClassicEmojiItemInfo(0x1f635),
                new ClassicEmojiItemInfo(0x1f621),
                new ClassicEmojiItemInfo(0x1f620),
                new ClassicEmojiItemInfo(0x1f637),
                new ClassicEmojiItemInfo(0x1f44c),
                new ClassicEmojiItemInfo(0x1f44d),
                new ClassicEmojiItemInfo(-1),
                new ClassicEmojiItemInfo(0x1f64f),
                new ClassicEmojiItemInfo(0x1f4aa),
                new ClassicEmojiItemInfo(0x1f47f),
                new ClassicEmojiItemInfo(0x1f47b),
                new ClassicEmojiItemInfo(0x1f49d),
                new ClassicEmojiItemInfo(0x1f381),
                new ClassicEmojiItemInfo(0x1f382),
                new ClassicEmojiItemInfo(0x1f388),
                new ClassicEmojiItemInfo(0x1f4b0),
                new ClassicEmojiItemInfo(-1)
        );

        // 初始化youyou表情
        youyouEmotion = Arrays.asList(
                new GifEmotionItemInfo("im_emoji_youyou_thanks", "谢谢", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_ok", "好的", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_smile", "微笑", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_dianzan", "点赞", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_bye", "再见", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_moe", "卖萌", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_hi", "你好", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_holdon", "请稍等", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_shock", "啊？", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_please", "拜托", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_heihei", "嘿嘿", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_jiong", "囧", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_hahaha", "哈哈哈", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_pu", "偷笑", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_weiqu", "委屈", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_cahan", "汗", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_chu", "么么哒", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_hug", "抱抱", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_wua", "大哭", "youyou"),
                new GifEmotionItemInfo("im_emoji_youyou_sign", "无奈", "youyou"));
    }

    /**
     * Removes only the pack's zip, not the unpacked files; because needLoadAll checks that zip,
     * the pack then counts as not downloaded. The work is queued on a worker thread and the call
     * returns at once, so the file may still exist right after it.
     */
    public static void deleteZipEmotion(final String folder)
    {
        ThreadUtil.threadWork(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFileFromSdcard(EmoUtils.getEmotionZipPath(folder));
            }
        });
    }

    /**
     * Example: name "a" with type "youyou" gives emotionPath + "youyou/a_cover.png".
     */
    public static String getEmotionCoverPath(String name, String emotionType)
    {
        return getEmotionFolder(emotionType) + name + "_cover.png";
    }

    public static String getEmotionFolder(String emotionType)
    {
        return emotionPath + emotionType + File.separator;
    }

    public static String getEmotionPath(String name, String emotionType)
    {
        // Same folder as the cover, with name + ".gif", e.g. emotionPath + "youyou/a.gif".
        return getEmotionFolder(emotionType) + name + ".gif";
    }

    public static String getEmotionZipPath(String folder)
    {
        // The zip sits inside its own pack folder and is named after the pack, e.g. "youyou" gives
        // emotionPath + "youyou/youyou.zip". unZipEmotion extracts into that same folder.
        return getEmotionFolder(folder) + folder + ".zip";
    }

    public static boolean needLoadAll(String emotionFolder)
    {
        File file = new File(getEmotionZipPath(emotionFolder));
        // The answer depends only on whether the zip file exists; the unpacked GIFs are not
        // checked.
        return file == null || !file.exists();
    }

    public static void backspace(EditText mEditText) {
        if (mEditText != null) {
            // Arguments map to downTime 0, eventTime 0, action 0 (ACTION_DOWN), KEYCODE_DEL,
            // repeat 0, meta state 0, device 0, scan code 0 and flags 6, which is
            // FLAG_SOFT_KEYBOARD plus FLAG_KEEP_TOUCH_MODE. Only a down event is dispatched, so
            // the field handles it as a single press of the soft keyboard's delete key.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
            mEditText.dispatchKeyEvent(event);
        }
    }

    /*
     * 解压文件
     */
    public static void unZipEmotion(final String emotionName, final IMResultCallBack callback)
    {
        // Extraction runs off the UI thread, and the callback is sent back through runOnUiThread
        // so it can touch views.
        ThreadUtil.threadWork(new Runnable() {
            @Override
            public void run()
            {
                // Starts as SUCCESS and switches to EXCEPTION only on IOException; other exception
                // types are not caught here.
                IMResultCallBack.ErrorCode errorCode = IMResultCallBack.ErrorCode.SUCCESS;
                final File file = new File(getEmotionZipPath(emotionName));
                File targetDir = new File(getEmotionFolder(emotionName));
                try
                {
                    // Extracts into the pack folder that holds the zip, the same folder
                    // getEmotionPath and getEmotionCoverPath build their paths in.
                    FileUtil.unZipFile(file, targetDir);
                }catch (IOException e)
                {
                    e.printStackTrace();
                    errorCode = IMResultCallBack.ErrorCode.EXCEPTION;
                }

                // Copied into a final local so the anonymous UI-thread Runnable can read it.
                final IMResultCallBack.ErrorCode finalError = errorCode;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the extraction still runs, and no result is
                        // reported.
                        if(callback != null)
                        {
                            // Only the error code carries information; the response and exception
                            // arguments are null even on failure.
                            callback.onResult(finalError, null, null);
                        }
                    }
                });
            }
        });

    }
}
