// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/** The map handed to JS, kept in a plain ordered Java map with the types that were put. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    private Object get(String name) {
        if (!values.containsKey(name)) throw new NoSuchKeyException(name);
        return values.get(name);
    }

    @Override public @Nullable String getString(String name) { return (String) get(name); }

    @Override public int getInt(String name) { return ((Number) get(name)).intValue(); }

    @Override public boolean getBoolean(String name) { return (Boolean) get(name); }

    @Override public @Nullable ReadableMap getMap(String name) { return (ReadableMap) get(name); }

    @Override public void putString(String key, @Nullable String value) { values.put(key, value); }

    @Override public void putInt(String key, int value) { values.put(key, value); }

    @Override public void putDouble(String key, double value) { values.put(key, value); }

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

    /**
     * Takes any ReadableMap; React Native's native map rejects one that is not native.
     */
    @Override public void putMap(String key, @Nullable ReadableMap value) { values.put(key, value); }

    @Override public String toString() { return values.toString(); }
}
