/*
 * Dagger factory for DataStoreManager. It pulls a Context from the injected provider and passes it
 * to the module's dataStore method. checkNotNullFromProvides throws on a null result.
 */
package com.syvonix.chat.hilt.modules;

import android.content.Context;
import com.syvonix.chat.datastore.DataStoreManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_DataStoreFactory implements Factory<DataStoreManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreManager get() {
    // The provider is asked on every get, and each call builds a new DataStoreManager around that
    // context.
    return dataStore(module, contextProvider.get());
  }

  public static AppModule_DataStoreFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_DataStoreFactory(module, contextProvider);
  }

  public static DataStoreManager dataStore(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.dataStore(context));
  }
}
