/*
 * Registers the native module "PickerView" with the React context. It declares no methods and no
 * constants, so only its name reaches the script.
 */
package ctrip.android.reactnative.views.picker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The module "PickerView" of the page's picker component.
 */
public class PickerViewModule extends ReactContextBaseJavaModule {
    public PickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PickerView";
    }
}
