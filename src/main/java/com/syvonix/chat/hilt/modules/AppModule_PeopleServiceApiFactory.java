/*
 * Dagger factory for PeopleServiceApi. Both get and the static peopleServiceApi call the module's
 * provider method; checkNotNullFromProvides throws if it returns null.
 */
package com.syvonix.chat.hilt.modules;

import com.syvonix.chat.rest.PeopleServiceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_PeopleServiceApiFactory implements Factory<PeopleServiceApi> {
  private final AppModule module;

  public AppModule_PeopleServiceApiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PeopleServiceApi get() {
    return peopleServiceApi(module);
  }

  public static AppModule_PeopleServiceApiFactory create(AppModule module) {
    return new AppModule_PeopleServiceApiFactory(module);
  }

  public static PeopleServiceApi peopleServiceApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.peopleServiceApi());
  }
}
