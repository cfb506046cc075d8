/*
 * Dagger factory for ChatApi. Each get calls the module's chatApi again, and
 * checkNotNullFromProvides throws if the result is null.
 */
package com.syvonix.chat.hilt.modules;

import com.syvonix.chat.rest.ChatApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ChatApiFactory implements Factory<ChatApi> {
  private final AppModule module;

  public AppModule_ChatApiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ChatApi get() {
    return chatApi(module);
  }

  public static AppModule_ChatApiFactory create(AppModule module) {
    return new AppModule_ChatApiFactory(module);
  }

  public static ChatApi chatApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.chatApi());
  }
}
