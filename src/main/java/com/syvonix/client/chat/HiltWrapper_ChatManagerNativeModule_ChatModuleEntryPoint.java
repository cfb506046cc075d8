/*
 * Installs ChatModuleEntryPoint in Hilt's singleton component, so the module's lookup through
 * EntryPointAccessors.fromApplication returns the application-wide StreamChat.
 */
package com.syvonix.client.chat;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = ChatManagerNativeModule.class
)
@InstallIn(SingletonComponent.class)
@EntryPoint
public interface HiltWrapper_ChatManagerNativeModule_ChatModuleEntryPoint extends ChatManagerNativeModule.ChatModuleEntryPoint {
}
