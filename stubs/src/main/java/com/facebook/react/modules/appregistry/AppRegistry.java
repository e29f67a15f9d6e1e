// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the JS module that starts and stops a page component in a root view.
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface AppRegistry extends JavaScriptModule {
    void runApplication(String appKey, WritableMap appParameters);

    void unmountApplicationComponentAtRootTag(int rootNodeTag);
}
