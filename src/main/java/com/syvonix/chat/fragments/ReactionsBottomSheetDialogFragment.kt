/*
 * Shows the people who reacted to one message as a dialog fragment along the bottom of the screen.
 * The starter function packs the message and reaction type into arguments under the companion
 * keys. onCreateView reads those arguments back and renders ReactionBottomSheetContent inside
 * SessionChatTheme. onStart then sizes the window to full width and content height.
 */
package com.syvonix.chat.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.reactions.ReactionBottomSheetContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ReactionsBottomSheetDialogFragment : Hilt_ReactionsBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // A missing or null message argument throws here, so view creation fails.
        val message = requireArguments().getParcelable<MessageUiState>(REACTIONS_MESSAGE)!!
        // A missing reaction type becomes an empty string.
        val reaction = requireArguments().getString(REACTION_TYPE).orEmpty()
        setContent {
            SessionChatTheme {
                ReactionBottomSheetContent(message, reaction)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown as a sheet along the bottom of the screen
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        const val REACTIONS_MESSAGE = "reactions_message"
        const val REACTION_TYPE = "reaction_type"
    }
}

/**
 * Both values are stored as given, null included. onCreateView later requires the message to be
 * non-null.
 */
fun startReactionsBottomSheetDialogFragment(
    fragmentManager: FragmentManager,
    message: MessageUiState?,
    reaction: String?
) {
    ReactionsBottomSheetDialogFragment().apply {
        arguments = Bundle().apply {
            putParcelable(ReactionsBottomSheetDialogFragment.REACTIONS_MESSAGE, message)
            putString(ReactionsBottomSheetDialogFragment.REACTION_TYPE, reaction)
        }
    }.show(fragmentManager, ReactionsBottomSheetDialogFragment::class.java.simpleName)
}
