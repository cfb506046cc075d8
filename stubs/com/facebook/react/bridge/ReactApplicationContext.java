// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.bridge;

import android.content.Context;

/** Wraps the application, so Hilt's EntryPointAccessors.fromApplication finds the application's component. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
