// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

/** A map read from JS: a missing key throws {@link NoSuchKeyException}, a value of another type a ClassCastException. */
public interface ReadableMap {
    /**
     * React Native throws UnexpectedNativeTypeException, not ClassCastException, for a value of
     * another type.
     */
    @Nullable String getString(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    @Nullable ReadableMap getMap(String name);
}
