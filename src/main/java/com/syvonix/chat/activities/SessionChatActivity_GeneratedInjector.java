/*
 * Hilt entry point installed in the activity component: the component implements it, and
 * injectSessionChatActivity fills the activity's injected members.
 */
package com.syvonix.chat.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SessionChatActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SessionChatActivity_GeneratedInjector {
  void injectSessionChatActivity(SessionChatActivity sessionChatActivity);
}
