/*
 * Hilt entry point in the fragment component, through which the component fills the injected
 * members of ReactionsBottomSheetDialogFragment.
 */
package com.syvonix.chat.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReactionsBottomSheetDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ReactionsBottomSheetDialogFragment_GeneratedInjector {
  void injectReactionsBottomSheetDialogFragment(ReactionsBottomSheetDialogFragment reactionsBottomSheetDialogFragment); 
}
