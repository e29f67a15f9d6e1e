// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): the runtime's own modules and views (status bar, container view, modal).
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.modal.ReactModalHostManager;
import com.facebook.react.views.view.ReactViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<NativeModule>(Arrays.asList(new StatusBarModule(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<ViewManager>(Arrays.asList(new ReactViewManager(), new ReactModalHostManager()));
    }
}
