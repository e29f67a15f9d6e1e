package com.ctrip.ubt.mobile;

/** The analytics environment the agent reports to. */
public enum Environment {
    PRD, UAT
}
