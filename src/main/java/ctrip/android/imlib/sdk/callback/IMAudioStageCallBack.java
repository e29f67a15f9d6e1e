package ctrip.android.imlib.sdk.callback;

/** Whether the recorder of CTChatAudioManager could be prepared. */
public interface IMAudioStageCallBack {
    void wellPrepared();

    void failedPrepares();
}
