// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** React Native tears the module down with its context. */
    void invalidate();
}
