/*
 * Shows the attendees list as a Compose dialog fragment along the bottom of the screen.
 * onCreateView returns a ComposeView that renders AttendeesScreen with the host activity and this
 * fragment's dialog. The starter function attaches the caller's bundle as arguments and shows the
 * fragment, using the class's simple name as its tag.
 */
package com.syvonix.chat.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import com.syvonix.chat.uicomponents.screens.AttendeesScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AttendeesBottomSheetDialogFragment : Hilt_AttendeesBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AttendeesScreen(activity = requireActivity(), dialog = dialog, toolBar = {})
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown as a sheet along the bottom of the screen
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Full width and content height, so the window spans the screen but grows only as tall
            // as the list.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

// The arguments carry the chat extras ("chat_main_color_bundle", "contact_email_address") to the view model
fun startAttendeesBottomSheetDialogFragment(fragmentManager: FragmentManager, arguments: Bundle?) {
    AttendeesBottomSheetDialogFragment().apply {
        this.arguments = arguments
    }.show(fragmentManager, AttendeesBottomSheetDialogFragment::class.java.simpleName)
}
