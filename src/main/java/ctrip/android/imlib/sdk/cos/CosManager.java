/*
 * Turns local file paths into upload options and starts one batch upload per call on a new
 * CtripFileUploader. Every option gets the same channel and the public flag; voice batches are
 * typed audio/amr, office batches application/octet-stream, and image options carry no media type.
 * Results reach the caller through the callback passed in, and the returned uploader is the handle
 * to that batch.
 */
package ctrip.android.imlib.sdk.cos;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.imlib.sdk.support.CtripFileUploader;

import okhttp3.MediaType;

/**
 * Uploads the files of chat messages (images, voice, office files) through CtripFileUploader,
 * on the "im" channel as public files. Each call uses its own uploader and returns it.
 */
public class CosManager {
    private static final String CHANNEL = "im";
    /**
     * Created eagerly; it holds no mutable state, so one instance serves every caller.
     */
    private static final CosManager INSTANCE = new CosManager();

    public static CosManager instance() {
        return INSTANCE;
    }

    public CtripFileUploader uploadImageFileList(List<String> files, CtripFileUploader.UploadFileListCallBack callBack) {
        ArrayList<CtripFileUploader.ImageUploadOption> options = new ArrayList<>();
        for (String path : files) {
            CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
            option.filePath = path;
            option.channel = CHANNEL;
            option.isPublic = true;
            options.add(option);
        }
        CtripFileUploader uploader = new CtripFileUploader();
        // A default ExtraConfig goes with every batch; no caller can change it through this class.
        uploader.uploadImageFileList(options, new CtripFileUploader.ExtraConfig(), callBack);
        return uploader;
    }

    public CtripFileUploader uploadVoiceFileList(List<String> files, CtripFileUploader.UploadFileListCallBack callBack) {
        CtripFileUploader uploader = new CtripFileUploader();
        uploader.uploadAudioFileList(fileOptions(files, MediaType.parse("audio/amr")), new CtripFileUploader.ExtraConfig(), callBack);
        return uploader;
    }

    public CtripFileUploader uploadOfficeFileList(List<String> files, CtripFileUploader.UploadFileListCallBack callBack) {
        CtripFileUploader uploader = new CtripFileUploader();
        uploader.uploadCommonFileList(fileOptions(files, MediaType.parse("application/octet-stream")), new CtripFileUploader.ExtraConfig(), callBack);
        return uploader;
    }

    /**
     * One option per path in list order; an empty list gives no options and a repeated path gives
     * a repeated option.
     */
    private static ArrayList<CtripFileUploader.FileUploadOption> fileOptions(List<String> files, MediaType mediaType) {
        ArrayList<CtripFileUploader.FileUploadOption> options = new ArrayList<>();
        for (String path : files) {
            CtripFileUploader.FileUploadOption option = new CtripFileUploader.FileUploadOption();
            option.filePath = path;
            option.channel = CHANNEL;
            option.isPublic = true;
            option.mediaType = mediaType;
            options.add(option);
        }
        return options;
    }
}
