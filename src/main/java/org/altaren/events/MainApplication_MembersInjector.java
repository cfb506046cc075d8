/*
 * Sets MainApplication's streamChat field from a Provider, calling get() once per injectMembers
 * call.
 */
package org.altaren.events;

import com.syvonix.chat.stream.StreamChat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<StreamChat> streamChatProvider;

  public MainApplication_MembersInjector(Provider<StreamChat> streamChatProvider) {
    this.streamChatProvider = streamChatProvider;
  }

  public static MembersInjector<MainApplication> create(Provider<StreamChat> streamChatProvider) {
    return new MainApplication_MembersInjector(streamChatProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    injectStreamChat(instance, streamChatProvider.get());
  }

  /**
   * Static, so the field can be set without an injector instance. Because it writes the field
   * directly, streamChat cannot be private.
   */
  public static void injectStreamChat(MainApplication instance, StreamChat streamChat) {
    instance.streamChat = streamChat;
  }
}
