// Stand-in for the Smack fork's XMPPTCPConnectionConfiguration (called members only, with the
// fork's writable statics CLIENT_RESOURCE and isNeedReConnect).
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

public final class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {
    public static String CLIENT_RESOURCE = "Smack";
    /** While true, a lost connection is re-established by the monitor. */
    public static boolean isNeedReConnect = true;

    private XMPPTCPConnectionConfiguration(Builder b) {
        super(b);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends ConnectionConfiguration.Builder<Builder, XMPPTCPConnectionConfiguration> {
        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }
    }
}
