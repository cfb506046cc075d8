/*
 * Fragment-component entry point through which the Hilt base class injects
 * SubmitQuestionDialogFragment; its inject() casts the component to this interface.
 */
package com.syvonix.qna.fragments;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SubmitQuestionDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SubmitQuestionDialogFragment_GeneratedInjector {
  void injectSubmitQuestionDialogFragment(SubmitQuestionDialogFragment submitQuestionDialogFragment); 
}
