/*
 * Wraps KeyModule.provide as a Factory of String. The single instance is created when create first
 * loads the holder class. Both get and the static provide call KeyModule.provide, and the result
 * passes through checkNotNullFromProvides, which throws if it is null.
 */
package com.syvonix.chat.viewmodel.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SessionChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SessionChatViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SessionChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SessionChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
