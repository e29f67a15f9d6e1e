package ctrip.android.imkit.contract;

/** A screen that plays audio messages; the playing state is kept per controller. */
public interface IAudioController {
}
