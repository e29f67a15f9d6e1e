package com.ctrip.ct.model.exception;

/**
 * Thrown inside CorpBusinessNavigator to end a navigation that has nothing more to do.
 */
public class FinishNaviException extends Exception {
}
