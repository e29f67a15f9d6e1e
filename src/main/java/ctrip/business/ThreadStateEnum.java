package ctrip.business;

/** The state of a caller's request token. */
public enum ThreadStateEnum {
    activite, cancel, finish
}
