// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
