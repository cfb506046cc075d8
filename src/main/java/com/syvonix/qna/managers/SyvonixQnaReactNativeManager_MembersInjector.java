/*
 * Fills the manager's reporter field after the object exists. injectMembers does this with the
 * held provider, and the static injectReporter takes a value the caller has already resolved,
 * which is how the factory uses it. The field is assigned directly, so it must stay visible to
 * this package.
 */
package com.syvonix.qna.managers;

import com.syvonix.qna.reporters.QnaReporter;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyvonixQnaReactNativeManager_MembersInjector implements MembersInjector<SyvonixQnaReactNativeManager> {
  private final Provider<QnaReporter> reporterProvider;

  public SyvonixQnaReactNativeManager_MembersInjector(Provider<QnaReporter> reporterProvider) {
    this.reporterProvider = reporterProvider;
  }

  public static MembersInjector<SyvonixQnaReactNativeManager> create(
      Provider<QnaReporter> reporterProvider) {
    return new SyvonixQnaReactNativeManager_MembersInjector(reporterProvider);
  }

  @Override
  public void injectMembers(SyvonixQnaReactNativeManager instance) {
    // The provider is queried on every call, so injecting the same manager twice can replace its
    // reporter.
    injectReporter(instance, reporterProvider.get());
  }

  @InjectedFieldSignature("com.syvonix.qna.managers.SyvonixQnaReactNativeManager.reporter")
  public static void injectReporter(SyvonixQnaReactNativeManager instance, QnaReporter reporter) {
    instance.reporter = reporter;
  }
}
