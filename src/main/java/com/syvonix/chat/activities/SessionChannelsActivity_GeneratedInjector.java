/*
 * Installed in the activity component; Hilt_SessionChannelsActivity casts its component to this
 * interface and calls injectSessionChannelsActivity once to fill the activity's injected members.
 */
package com.syvonix.chat.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SessionChannelsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SessionChannelsActivity_GeneratedInjector {
  void injectSessionChannelsActivity(SessionChannelsActivity sessionChannelsActivity);
}
