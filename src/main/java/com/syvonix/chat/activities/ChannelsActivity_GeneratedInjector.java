/*
 * Installed in the activity component; Hilt_ChannelsActivity casts its component to this interface
 * and calls injectChannelsActivity once to fill the activity's injected members.
 */
package com.syvonix.chat.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChannelsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChannelsActivity_GeneratedInjector {
  void injectChannelsActivity(ChannelsActivity channelsActivity);
}
