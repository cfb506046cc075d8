/*
 * Installs QnaModuleEntryPoint of QnaManagerNativeModule in Hilt's singleton component, so its
 * members resolve from the application-wide graph.
 */
package com.syvonix.client.qna;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = QnaManagerNativeModule.class
)
@InstallIn(SingletonComponent.class)
@EntryPoint
public interface HiltWrapper_QnaManagerNativeModule_QnaModuleEntryPoint extends QnaManagerNativeModule.QnaModuleEntryPoint {
}
