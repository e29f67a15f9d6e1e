package ctrip.business;

/**
 * The state of a request's thread, by its token.
 */
public enum ThreadStateEnum {
    activite, cancel, finish
}
