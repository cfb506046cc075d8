/*
 * Tells Dagger which concrete class to hand out for each Q&A interface inside the app-wide
 * singleton component. Each @Binds method maps one implementation to its interface, so a request
 * for SyvonixQnaManager gets SyvonixQnaReactNativeManager, and the use cases, reporter and polling
 * strategy are resolved the same way. The module is abstract and builds nothing itself, so each
 * implementation must be constructible by Dagger.
 */
package com.syvonix.qna.hilt.modules

import com.syvonix.qna.managers.SyvonixQnaManager
import com.syvonix.qna.managers.SyvonixQnaReactNativeManager
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.reporters.QnaReporterImpl
import com.syvonix.qna.usecases.HighlightedQuestionUseCase
import com.syvonix.qna.usecases.HighlightedQuestionUseCaseImpl
import com.syvonix.qna.usecases.QnaBySessionUseCase
import com.syvonix.qna.usecases.QnaBySessionUseCaseImpl
import com.syvonix.qna.usecases.SearchQuestionsUseCase
import com.syvonix.qna.usecases.SearchQuestionsUseCaseImpl
import com.syvonix.qna.usecases.SubmitQuestionUseCase
import com.syvonix.qna.usecases.SubmitQuestionUseCaseImpl
import com.syvonix.qna.usecases.VoteQuestionUseCaseImpl
import com.syvonix.qna.usecases.VoteQuestionsUseCase
import com.syvonix.qna.util.Polling20Second
import com.syvonix.qna.util.PollingCoroutineStrategy
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class QnaModule {

    /**
     * Any class that asks for SyvonixQnaManager receives the React Native manager, built by its
     * factory with its reporter field filled in after construction.
     */
    @Binds
    abstract fun bindQnaManager(manager: SyvonixQnaReactNativeManager): SyvonixQnaManager

    @Binds
    abstract fun bindSearchQuestionsUseCase(useCase: SearchQuestionsUseCaseImpl): SearchQuestionsUseCase

    @Binds
    abstract fun bindVoteQuestionsUseCase(useCase: VoteQuestionUseCaseImpl): VoteQuestionsUseCase

    @Binds
    abstract fun bindSubmitQuestionUseCase(useCase: SubmitQuestionUseCaseImpl): SubmitQuestionUseCase

    @Binds
    abstract fun bindHighlightedQuestionUseCase(useCase: HighlightedQuestionUseCaseImpl): HighlightedQuestionUseCase

    @Binds
    abstract fun bindQnaBySessionUseCase(useCase: QnaBySessionUseCaseImpl): QnaBySessionUseCase

    @Binds
    abstract fun bindQnaReporter(reporter: QnaReporterImpl): QnaReporter

    /**
     * To change the polling behaviour, bind another PollingCoroutineStrategy here; the manager
     * uses whatever implementation is bound.
     */
    @Binds
    abstract fun bindPollingStrategy(polling: Polling20Second): PollingCoroutineStrategy
}
