/*
 * Supplies the QnaApi returned by AppModule.qnaApi() to Dagger. get() calls the module method on
 * every request through the static helper, which rejects a null return with an exception rather
 * than injecting null.
 */
package com.syvonix.qna.hilt.modules;

import com.syvonix.qna.rest.QnaApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_QnaApiFactory implements Factory<QnaApi> {
  private final AppModule module;

  public AppModule_QnaApiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public QnaApi get() {
    return qnaApi(module);
  }

  public static AppModule_QnaApiFactory create(AppModule module) {
    return new AppModule_QnaApiFactory(module);
  }

  public static QnaApi qnaApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.qnaApi());
  }
}
