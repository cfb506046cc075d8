// Stands in for React Native's bridge (the real one needs its JNI libraries): plain Java, only what the project calls.
package com.facebook.react.uimanager;

import android.view.View;

/** Makes and updates one kind of native view for JS; this app's package hands React Native none. */
public abstract class ViewManager<T extends View, C> {
}
