/*
 * Hilt entry point in the fragment component: the component implements it, and
 * injectAttendeesBottomSheetDialogFragment fills the fragment's injected members.
 */
package com.syvonix.chat.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AttendeesBottomSheetDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AttendeesBottomSheetDialogFragment_GeneratedInjector {
  void injectAttendeesBottomSheetDialogFragment(AttendeesBottomSheetDialogFragment attendeesBottomSheetDialogFragment); 
}
