/*
 * Exposes KeyModule.provide as a Factory of String. A single instance is created when create first
 * touches the holder class. Both get and the static provide call KeyModule.provide, and
 * checkNotNullFromProvides throws if the result is null.
 */
package com.syvonix.chat.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChannelsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChannelsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChannelsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ChannelsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
