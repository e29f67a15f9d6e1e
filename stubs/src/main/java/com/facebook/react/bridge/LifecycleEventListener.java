// Stand-in for the React Native runtime (com.facebook.react, plain stand-in of the host): told when the host activity resumes, pauses or ends.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
