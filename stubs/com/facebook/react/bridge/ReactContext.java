// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context the native modules live in: a ContextWrapper of the application, with the activity React Native runs in.
 * The host moves it through resume / pause / destroy, which calls the lifecycle listeners.
 */
public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArrayList<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = new DeviceEventManagerModule.RCTDeviceEventEmitter();
    private @Nullable Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public @Nullable Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Only adds the listener; React Native also calls its onHostResume at once if the host is
     * already resumed.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.remove(listener);
    }

    /** The host's activity came to the front: it becomes the current activity. */
    public void onHostResume(@Nullable Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostDestroy();
        currentActivity = null;
    }

    /** Only the device event emitter is served; JS would be its other end. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return jsInterface.cast(deviceEventEmitter);
    }
}
