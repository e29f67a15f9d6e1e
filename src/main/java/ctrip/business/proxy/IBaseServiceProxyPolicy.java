package ctrip.business.proxy;

/**
 * A rule that sends some service requests through the proxy whatever the network's state.
 */
public interface IBaseServiceProxyPolicy {
    /** The rule's name; a rule added again under the same name replaces the first. */
    String getServiceProxyPolicyTag();

    boolean shouldProxyServiceRequest(String url);
}
