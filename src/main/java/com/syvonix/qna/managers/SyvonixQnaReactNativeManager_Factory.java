/*
 * Builds SyvonixQnaReactNativeManager for Dagger in two steps. First it uses constructor injection
 * with the search, vote and by-session use cases, the polling strategy and the IO dispatcher. Then
 * it sets the reporter field through members injection. Dependencies are held as Providers and
 * resolved only inside get(), so each call builds a new manager from whatever the providers return
 * at that moment. The static create and newInstance methods let the component wire the factory, or
 * build an instance, without going through get().
 */
package com.syvonix.qna.managers;

import com.syvonix.qna.reporters.QnaReporter;
import com.syvonix.qna.usecases.QnaBySessionUseCase;
import com.syvonix.qna.usecases.SearchQuestionsUseCase;
import com.syvonix.qna.usecases.VoteQuestionsUseCase;
import com.syvonix.qna.util.PollingCoroutineStrategy;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyvonixQnaReactNativeManager_Factory implements Factory<SyvonixQnaReactNativeManager> {
  // There is one provider for each constructor argument, in the order newInstance takes them. The
  // reporter has its own provider because it is injected into a field, not passed to the
  // constructor.
  private final Provider<SearchQuestionsUseCase> searchQuestionsUseCaseProvider;

  private final Provider<VoteQuestionsUseCase> voteQuestionsUseCaseProvider;

  private final Provider<QnaBySessionUseCase> qnaBySessionUseCaseProvider;

  private final Provider<PollingCoroutineStrategy> pollingStrategyProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<QnaReporter> reporterProvider;

  public SyvonixQnaReactNativeManager_Factory(
      Provider<SearchQuestionsUseCase> searchQuestionsUseCaseProvider,
      Provider<VoteQuestionsUseCase> voteQuestionsUseCaseProvider,
      Provider<QnaBySessionUseCase> qnaBySessionUseCaseProvider,
      Provider<PollingCoroutineStrategy> pollingStrategyProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<QnaReporter> reporterProvider) {
    this.searchQuestionsUseCaseProvider = searchQuestionsUseCaseProvider;
    this.voteQuestionsUseCaseProvider = voteQuestionsUseCaseProvider;
    this.qnaBySessionUseCaseProvider = qnaBySessionUseCaseProvider;
    this.pollingStrategyProvider = pollingStrategyProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.reporterProvider = reporterProvider;
  }

  @Override
  public SyvonixQnaReactNativeManager get() {
    // The reporter is assigned only after the constructor returns, so nothing that runs during
    // construction or in property initializers can use it yet.
    SyvonixQnaReactNativeManager instance = newInstance(searchQuestionsUseCaseProvider.get(), voteQuestionsUseCaseProvider.get(), qnaBySessionUseCaseProvider.get(), pollingStrategyProvider.get(), ioDispatcherProvider.get());
    SyvonixQnaReactNativeManager_MembersInjector.injectReporter(instance, reporterProvider.get());
    return instance;
  }

  public static SyvonixQnaReactNativeManager_Factory create(
      Provider<SearchQuestionsUseCase> searchQuestionsUseCaseProvider,
      Provider<VoteQuestionsUseCase> voteQuestionsUseCaseProvider,
      Provider<QnaBySessionUseCase> qnaBySessionUseCaseProvider,
      Provider<PollingCoroutineStrategy> pollingStrategyProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<QnaReporter> reporterProvider) {
    return new SyvonixQnaReactNativeManager_Factory(searchQuestionsUseCaseProvider, voteQuestionsUseCaseProvider, qnaBySessionUseCaseProvider, pollingStrategyProvider, ioDispatcherProvider, reporterProvider);
  }

  // The manager built here has no reporter; a caller using this directly must set one, as get()
  // does through the members injector.
  public static SyvonixQnaReactNativeManager newInstance(
      SearchQuestionsUseCase searchQuestionsUseCase, VoteQuestionsUseCase voteQuestionsUseCase,
      QnaBySessionUseCase qnaBySessionUseCase, PollingCoroutineStrategy pollingStrategy,
      CoroutineDispatcher ioDispatcher) {
    return new SyvonixQnaReactNativeManager(searchQuestionsUseCase, voteQuestionsUseCase, qnaBySessionUseCase, pollingStrategy, ioDispatcher);
  }
}
