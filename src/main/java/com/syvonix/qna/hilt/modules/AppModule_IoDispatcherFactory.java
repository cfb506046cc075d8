/*
 * Supplies the coroutine dispatcher returned by AppModule.ioDispatcher() to Dagger wherever a
 * CoroutineDispatcher is requested. get() calls the module method again on each request, and
 * checkNotNullFromProvides turns a null result into an exception instead of injecting null.
 */
package com.syvonix.qna.hilt.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_IoDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final AppModule module;

  public AppModule_IoDispatcherFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return ioDispatcher(module);
  }

  public static AppModule_IoDispatcherFactory create(AppModule module) {
    return new AppModule_IoDispatcherFactory(module);
  }

  public static CoroutineDispatcher ioDispatcher(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.ioDispatcher());
  }
}
