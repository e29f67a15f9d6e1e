/*
 * Gives the page script, as the constants of the module "NativeResource", a new HashMap copied
 * from CRNProvider's resource module config on each request. Changes to the returned map therefore
 * do not reach the provider's map.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.reactnative.CRNProvider;

/**
 * The module "NativeResource": tells the page which Java package holds each module's resources.
 */
public class CRNNativeResource extends ReactContextBaseJavaModule {
    public CRNNativeResource(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeResource";
    }

    @Override
    public Map<String, Object> getConstants() {
        return new HashMap<String, Object>(CRNProvider.provideResourceModuleConfig());
    }
}
