// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** The array handed to JS, kept in a plain Java list. */
public class WritableNativeArray implements WritableArray {
    private final List<ReadableMap> values = new ArrayList<>();

    public WritableNativeArray() {
    }

    @Override public int size() { return values.size(); }

    @Override public @Nullable ReadableMap getMap(int index) { return values.get(index); }

    /**
     * Stores any ReadableMap; React Native's native array rejects one that is not a native map.
     */
    @Override public void pushMap(@Nullable ReadableMap map) { values.add(map); }

    @Override public String toString() { return values.toString(); }
}
