/*
 * Exposes KeyModule.provide as a Factory of String. A single shared instance is created lazily,
 * when create first loads the holder class. get and the static provide both delegate to
 * KeyModule.provide, and checkNotNullFromProvides throws if it returns null.
 */
package com.syvonix.chat.viewmodel.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SessionChatThreadViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SessionChatThreadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
