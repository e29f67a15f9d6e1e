/*
 * Each playback state change arrives as its own argument-less method call.
 */
package ctrip.android.imlib.sdk.callback;

/** Playback events of CTChatPlayerManager. */
public interface IMAudioPalyCallBack {
    void onPrepared();

    void onStop();

    void onPause();

    void onResume();

    void onComplete();

    void onError();
}
