package com.ctrip.ubt.mobile;

/**
 * The UBT collector environment the agent reports to.
 */
public enum Environment {
    UAT, PRD
}
