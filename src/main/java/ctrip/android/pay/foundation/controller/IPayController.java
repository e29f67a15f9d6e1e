package ctrip.android.pay.foundation.controller;

/**
 * A controller of a pay step that is waiting for an answer from outside the app (a third-party
 * app's return); it is kept in GlobalDataController under its name until the answer comes.
 */
public interface IPayController {
}
