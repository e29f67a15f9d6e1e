package ctrip.business.comm;

/** A pooled connection is idle (free), busy (lent to a task) or to be removed (closed). */
public enum ConnectionStatus {
    idle, busy, remove
}
