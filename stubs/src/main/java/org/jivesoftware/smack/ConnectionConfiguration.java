// Stand-in for the Smack fork's ConnectionConfiguration (called members only; isDebug is the
// fork's static switch for the file logger).
package org.jivesoftware.smack;

public abstract class ConnectionConfiguration {
    public static boolean isDebug;

    /**
     * Only disabled is defined in this stub, unlike Smack, whose enum also has required and
     * ifpossible.
     */
    public enum SecurityMode { disabled }

    protected final String username;
    protected final String password;
    protected final String xmppDomain;
    protected final String host;
    protected final int port;

    protected ConnectionConfiguration(Builder<?, ?> b) {
        username = b.username;
        password = b.password;
        xmppDomain = b.xmppDomain;
        host = b.host == null ? b.xmppDomain : b.host;
        port = b.port;
        isDebug = b.debuggerEnabled;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public abstract static class Builder<B extends Builder<B, C>, C extends ConnectionConfiguration> {
        String username;
        String password;
        String xmppDomain;
        String host;
        int port = 5222;
        boolean debuggerEnabled;

        protected abstract B getThis();

        public abstract C build();

        public B setUsernameAndPassword(CharSequence username, String password) {
            this.username = username == null ? null : username.toString();
            this.password = password;
            return getThis();
        }

        public B setXmppDomain(String xmppDomain) {
            this.xmppDomain = xmppDomain;
            return getThis();
        }

        public B setHost(String host) {
            this.host = host;
            return getThis();
        }

        public B setPort(int port) {
            this.port = port;
            return getThis();
        }

        /**
         * The resource is ignored in this stub, while Smack's builder keeps it for resource
         * binding.
         */
        public B setResource(String resource) {
            return getThis();
        }

        /**
         * The security mode is dropped in this stub, while Smack's builder stores it to govern
         * TLS.
         */
        public B setSecurityMode(SecurityMode securityMode) {
            return getThis();
        }

        public B setDebuggerEnabled(boolean debuggerEnabled) {
            this.debuggerEnabled = debuggerEnabled;
            return getThis();
        }
    }
}
