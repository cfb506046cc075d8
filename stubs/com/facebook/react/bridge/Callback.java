// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

/** A JS function passed to a native method; the host reads what it is invoked with. */
public interface Callback {
    void invoke(Object... args);
}
