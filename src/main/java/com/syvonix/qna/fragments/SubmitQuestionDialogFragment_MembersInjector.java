/*
 * Sets SubmitQuestionDialogFragment's reporter field from a provider. injectMembers takes a value
 * from the provider on each call, and injectReporter writes the field directly, which needs
 * reporter to be a non-private lateinit var.
 */
package com.syvonix.qna.fragments;

import com.syvonix.qna.reporters.QnaReporter;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SubmitQuestionDialogFragment_MembersInjector implements MembersInjector<SubmitQuestionDialogFragment> {
  private final Provider<QnaReporter> reporterProvider;

  public SubmitQuestionDialogFragment_MembersInjector(Provider<QnaReporter> reporterProvider) {
    this.reporterProvider = reporterProvider;
  }

  public static MembersInjector<SubmitQuestionDialogFragment> create(Provider<QnaReporter> reporterProvider) {
    return new SubmitQuestionDialogFragment_MembersInjector(reporterProvider);
  }

  @Override
  public void injectMembers(SubmitQuestionDialogFragment instance) {
    // Provider.get runs at injection time, so each fragment gets whatever instance the binding's
    // scope yields.
    injectReporter(instance, reporterProvider.get());
  }

  @InjectedFieldSignature("com.syvonix.qna.fragments.SubmitQuestionDialogFragment.reporter")
  public static void injectReporter(SubmitQuestionDialogFragment instance, QnaReporter reporter) {
    instance.reporter = reporter;
  }
}
