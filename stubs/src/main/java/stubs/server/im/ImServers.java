// Starts the IM stand-in servers (XMPP server and HTTP services) on loopback, sharing one
// ImStore, and gives the "debug.hosts" setting that points the IM hosts of an environment at
// them.
package stubs.server.im;

import java.io.IOException;

public class ImServers {
    public final ImStore store = new ImStore();
    public final XmppServer xmpp;
    public final ImHttpServer http;

    public ImServers() throws IOException {
        xmpp = new XmppServer(store);
        http = new ImHttpServer(store, xmpp);
    }

    /**
     * The "debug.hosts" value for the given XMPP host and SOA gateway hosts: each maps to these
     * servers on 127.0.0.1.
     */
    public String hostsSetting(String xmppHost, String... gatewayHosts) {
        StringBuilder sb = new StringBuilder(xmppHost).append("=127.0.0.1:").append(xmpp.getPort());
        for (String h : gatewayHosts) {
            sb.append(',').append(h).append("=127.0.0.1:").append(http.getPort());
        }
        return sb.toString();
    }

    public void stop() throws IOException {
        http.stop();
        xmpp.stop();
    }
}
