/*
 * Builds a dynamic proxy for a service interface and forwards every call on it to an instance of
 * the implementation class registered for that interface in a static map. getProxy looks up the
 * implementation class, creates it with its no-argument constructor and returns a proxy whose
 * handler is this object. invoke then calls the same method on that instance by reflection and
 * unwraps InvocationTargetException, so the caller sees the target's own exception rather than a
 * reflection wrapper.
 */
package ctrip.android.imlib.sdk;

import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.friend.IMFriendService;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMFriendManager;
import ctrip.android.imlib.sdk.manager.IMGroupManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMUserManager;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.user.IMUserService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class IMInvocationHandler<T> implements InvocationHandler {
    /**
     * Target that every proxied call is forwarded to; stays null when the interface has no
     * registered implementation class.
     */
    private Object object;
    private Class<T> service;

    public IMInvocationHandler(Class<T> clazz) {
        this.service = clazz;
    }

    /**
     * Each call creates a new target and overwrites object, so earlier proxies from the same
     * handler also switch to the newest instance.
     */
    public <T> T getProxy() throws IllegalAccessException, InstantiationException {
        Class<?> clazz = IMServieRegist.serviceMap.get(service);
        if (clazz != null) {
            object = clazz.newInstance();
        }
        ClassLoader loader = service.getClassLoader();
        return (T) Proxy.newProxyInstance(loader,
                new Class[]{service}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) throws IllegalAccessException, InvocationTargetException {
        Object result;
        try {
            result = method.invoke(object, params);
        } catch (InvocationTargetException e) {
            // getCause() is the exception the target method itself threw; it is thrown as is,
            // checked or not, instead of being wrapped.
            throw IMInvocationHandler.<RuntimeException>rethrow(e.getCause());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        // The cast to E is erased at runtime, so the original throwable escapes without a
        // checked-exception declaration; the RuntimeException return type only lets callers write
        // throw.
        throw (E) t;
    }

    private static class IMServieRegist {
        /**
         * Maps a service interface to the implementation class getProxy instantiates; that class
         * needs an accessible no-argument constructor.
         */
        private final static Map<Class, Class> serviceMap = new HashMap<>();

        static {
            serviceMap.put(IMConversationService.class, IMConversationManager.class);
            serviceMap.put(IMChatService.class, IMChatManager.class);
            serviceMap.put(IMGroupService.class, IMGroupManager.class);
            serviceMap.put(IMUserService.class, IMUserManager.class);
            serviceMap.put(IMLoginService.class, IMLoginManager.class);
            serviceMap.put(IMConnectionService.class, IMConnectManager.class);
            serviceMap.put(IMFriendService.class, IMFriendManager.class);

        }
    }
}
