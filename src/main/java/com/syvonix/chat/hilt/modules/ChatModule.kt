/*
 * Maps each chat interface to its implementation with @Binds in the singleton component. Injecting
 * an interface constructs the Impl class through its own injected constructor. Only StreamChat and
 * ChatReporter are marked @Singleton, so every injection point shares one instance of each. The
 * moderators and use cases are unscoped, so each injection point gets its own instance, and state
 * held in one instance is not seen by another.
 */
package com.syvonix.chat.hilt.modules

import com.syvonix.chat.moderators.AttendeeSearchModerator
import com.syvonix.chat.moderators.AttendeeSearchModeratorImpl
import com.syvonix.chat.moderators.AttendeesModerator
import com.syvonix.chat.moderators.AttendeesModeratorImpl
import com.syvonix.chat.moderators.ChatModerator
import com.syvonix.chat.moderators.ChatModeratorImpl
import com.syvonix.chat.moderators.session.ChatThreadModerator
import com.syvonix.chat.moderators.session.ChatThreadModeratorImpl
import com.syvonix.chat.moderators.session.SessionChannelsModerator
import com.syvonix.chat.moderators.session.SessionChannelsModeratorImpl
import com.syvonix.chat.stream.StreamChat
import com.syvonix.chat.stream.StreamChatImpl
import com.syvonix.chat.usecases.CreateChannelUseCase
import com.syvonix.chat.usecases.CreateChannelUseCaseImpl
import com.syvonix.chat.usecases.JoinSessionChannelsUseCase
import com.syvonix.chat.usecases.JoinSessionChannelsUseCaseImpl
import com.syvonix.chat.usecases.NotificationChatEventsUseCase
import com.syvonix.chat.usecases.NotificationChatEventsUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCase
import com.syvonix.chat.usecases.peopleservice.GetAllAttendeesUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCase
import com.syvonix.chat.usecases.peopleservice.GetUserProfileDetailsUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCase
import com.syvonix.chat.usecases.peopleservice.GetUserProfileIdByProviderUserIdUseCaseImpl
import com.syvonix.chat.usecases.peopleservice.SearchAttendeesUseCase
import com.syvonix.chat.usecases.peopleservice.SearchAttendeesUseCaseImpl
import com.syvonix.chat.util.ChatReporter
import com.syvonix.chat.util.ChatReporterImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ChatModule {

    /**
     * One shared StreamChat: the moderators read eventId, userProfileId, providerUserId and the
     * connection state from it.
     */
    @Binds
    @Singleton
    abstract fun bindStreamChat(streamChatImpl: StreamChatImpl): StreamChat

    /**
     * Unscoped: two classes that inject ChatModerator receive separate instances.
     */
    @Binds
    abstract fun bindChatModerator(chatModeratorImpl: ChatModeratorImpl): ChatModerator

    @Binds
    abstract fun bindChatThreadModerator(chatThreadModeratorImpl: ChatThreadModeratorImpl): ChatThreadModerator

    @Binds
    abstract fun bindSessionChannelsModerator(sessionChannelsModeratorImpl: SessionChannelsModeratorImpl): SessionChannelsModerator

    /**
     * AttendeesModeratorImpl keeps its list, loading state and offset in its own fields. Because
     * this binding is unscoped, each injecting class pages through its own copy.
     */
    @Binds
    abstract fun bindAttendeesModerator(attendeesModeratorImpl: AttendeesModeratorImpl): AttendeesModerator

    /**
     * Also unscoped, so each holder of AttendeeSearchModerator has its own query, page counter and
     * result flows.
     */
    @Binds
    abstract fun bindAttendeeSearchModerator(attendeeSearchModeratorImpl: AttendeeSearchModeratorImpl): AttendeeSearchModerator

    @Binds
    abstract fun bindNotificationChatEventsUseCase(useCase: NotificationChatEventsUseCaseImpl): NotificationChatEventsUseCase

    @Binds
    abstract fun bindCreateChannelUseCase(useCase: CreateChannelUseCaseImpl): CreateChannelUseCase

    @Binds
    abstract fun bindJoinSessionChannelsUseCase(useCase: JoinSessionChannelsUseCaseImpl): JoinSessionChannelsUseCase

    @Binds
    abstract fun bindGetUserProfileIdByProviderUserIdUseCase(useCase: GetUserProfileIdByProviderUserIdUseCaseImpl): GetUserProfileIdByProviderUserIdUseCase

    @Binds
    abstract fun bindGetAllAttendeesUseCase(useCase: GetAllAttendeesUseCaseImpl): GetAllAttendeesUseCase

    @Binds
    abstract fun bindSearchAttendeesUseCase(useCase: SearchAttendeesUseCaseImpl): SearchAttendeesUseCase

    @Binds
    abstract fun bindGetUserProfileDetailsUseCase(useCase: GetUserProfileDetailsUseCaseImpl): GetUserProfileDetailsUseCase

    /**
     * Singleton, so every class that injects ChatReporter gets the same instance.
     */
    @Binds
    @Singleton
    abstract fun bindChatReporter(chatReporterImpl: ChatReporterImpl): ChatReporter
}
