/*
 * Presents KeyModule.provide as a Dagger Factory of String. create hands out one shared instance,
 * and get returns the QnaViewModel key. checkNotNullFromProvides throws if the provider returns
 * null.
 */
package com.syvonix.qna.viewmodels;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QnaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static QnaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(QnaViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM creates INSTANCE on first use of this holder, i.e. on the first create call, with no
   * explicit locking.
   */
  private static final class InstanceHolder {
    private static final QnaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QnaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
