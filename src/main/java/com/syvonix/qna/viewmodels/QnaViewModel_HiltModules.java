/*
 * Registers QnaViewModel with Hilt's view model lookup. BindsModule, installed in the view model
 * component, puts the class into the view model map under its fully qualified name. KeyModule,
 * installed in the activity-retained component, adds the same name to the key set. Both places
 * must carry the same string, or the key would name no binding.
 */
package com.syvonix.qna.viewmodels;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = QnaViewModel.class
)
public final class QnaViewModel_HiltModules {
  private QnaViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds QnaViewModel as a ViewModel under the string key, so Hilt's factory can build it with
     * its injected dependencies.
     */
    @Binds
    @IntoMap
    @StringKey("com.syvonix.qna.viewmodels.QnaViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(QnaViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the class name to the key set that lists view models which Hilt can create.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.syvonix.qna.viewmodels.QnaViewModel";
    }
  }
}
