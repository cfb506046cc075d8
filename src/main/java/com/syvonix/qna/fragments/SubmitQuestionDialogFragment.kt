/*
 * Shows the question-submission screen as a full-screen bottom dialog bound to the activity-scoped
 * QnaViewModel, which it shares with the Q&A sheet. The start function stores tokens, session
 * details and optional colours in arguments and shows the dialog on the main looper. onCreate
 * restores tokens, sets the session details, then either applies the colours or, on a fresh
 * creation without them, reports a page view. Closing reports the close and dismisses; a submit
 * result is posted as a fragment result, the submit state is reset and the dialog is dismissed.
 */
package com.syvonix.qna.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.reporters.QnaReporter
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.theme.QnaTheme
import com.syvonix.qna.ui.submit.SubmitQuestionScreen
import com.syvonix.qna.viewmodels.QnaViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

private const val SUBMIT_QUESTION_TAG = "SubmitQuestionDialogFragment"

// Opened from React Native (with its palette) or from the Q&A sheet (no palette: the sheet's colours are kept)
fun startSubmitQuestionFragment(
    supportFragmentManager: FragmentManager,
    refreshToken: String,
    accessToken: String,
    qnaSessionDetails: QnaSessionDetailsUiModel,
    qnaColors: QnaColors?
) {
    val fragment = SubmitQuestionDialogFragment().apply {
        arguments = bundleOf(
            REFRESH_TOKEN_KEY to refreshToken,
            ACCESS_TOKEN_KEY to accessToken,
            QNA_SESSION_DETAILS_KEY to qnaSessionDetails,
            QNA_COLORS_KEY to qnaColors
        )
    }
    Handler(Looper.getMainLooper()).post { fragment.show(supportFragmentManager, SUBMIT_QUESTION_TAG) }
}

@AndroidEntryPoint
class SubmitQuestionDialogFragment : Hilt_SubmitQuestionDialogFragment() {

    /**
     * Filled by Hilt during onAttach, so it is ready in onCreate, where the page view is reported.
     */
    @Inject
    lateinit var reporter: QnaReporter

    private val qnaViewModel: QnaViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        arguments.restoreTokens()
        // A missing session details entry throws here.
        val qnaSessionDetails: QnaSessionDetailsUiModel = arguments.getParcelable(QNA_SESSION_DETAILS_KEY)!!
        qnaViewModel.setQnaSessionDetails(qnaSessionDetails)
        val qnaColors = arguments.getSerializable(QNA_COLORS_KEY) as? QnaColors
        // The page view is reported only on a fresh creation, so a recreated dialog does not
        // report it a second time.
        if (qnaColors != null) {
            qnaViewModel.setQnaColors(qnaColors)
        } else if (savedInstanceState == null) {
            // React Native reports its own page view when it opens the dialog; the sheet does not
            reporter.reportSubmitQuestionPageView(qnaSessionDetails, "Q&A_PAGE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            QnaTheme {
                SubmitQuestionScreen(
                    qnaViewModel = qnaViewModel,
                    onClose = {
                        qnaViewModel.reportSubmitQuestionClosed()
                        dismiss()
                    },
                    onSubmitQuestionResult = { isSuccess -> onSubmitQuestionResult(isSuccess) }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Same sizing as the Q&A sheet: pinned to the bottom and filling the window.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    // The sheet shows the snackbar of the result; React Native gets it as a fragment result
    private fun onSubmitQuestionResult(isSuccess: Boolean) {
        // Example: isSuccess true sends "submit_question_state_key" mapped to
        // "submit_question_success_key"; false maps it to the error key.
        setFragmentResult(
            "submit_question_request_key",
            bundleOf(
                "submit_question_state_key" to
                    if (isSuccess) "submit_question_success_key" else "submit_question_error_key"
            )
        )
        // Reset because the activity-scoped view model outlives this dialog.
        qnaViewModel.resetSubmitState()
        dismiss()
    }
}
