/*
 * Dagger factory for the Context binding. get and the static appContext both call the module's
 * appContext, and checkNotNullFromProvides throws if that method returns null.
 */
package com.syvonix.chat.hilt.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_AppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_AppContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return appContext(module);
  }

  public static AppModule_AppContextFactory create(AppModule module) {
    return new AppModule_AppContextFactory(module);
  }

  public static Context appContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.appContext());
  }
}
