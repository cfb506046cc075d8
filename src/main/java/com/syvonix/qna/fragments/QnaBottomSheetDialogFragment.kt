/*
 * Opens the Q&A screen as a full-screen bottom dialog and connects it to the activity-scoped
 * QnaViewModel. The start function packs tokens, session details, colours and a question ID into
 * the fragment's arguments and shows the dialog on the main looper. onCreate restores tokens if
 * none are stored, resets the view model only on a fresh creation, then feeds it the arguments.
 * onStart and onStop are forwarded to the view model, and each dismissal posts a fragment result
 * and reports the close.
 */
package com.syvonix.qna.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.syvonix.qna.models.uimodels.QnaSessionDetailsUiModel
import com.syvonix.qna.theme.QnaColors
import com.syvonix.qna.theme.QnaTheme
import com.syvonix.qna.ui.MainScreen
import com.syvonix.qna.viewmodels.QnaViewModel
import com.syvonix.restmanager.token.TokenManager
import dagger.hilt.android.AndroidEntryPoint

/**
 * Also read by SubmitQuestionDialogFragment, which stores its arguments under the same keys and
 * restores tokens through restoreTokens.
 */
internal const val REFRESH_TOKEN_KEY = "qna_refresh_token"
internal const val ACCESS_TOKEN_KEY = "qna_access_token"
internal const val QNA_SESSION_DETAILS_KEY = "qna_session_details"
internal const val QNA_COLORS_KEY = "qna_colors"
private const val QUESTION_ID_KEY = "qna_question_id"
private const val QNA_BOTTOM_SHEET_TAG = "QnaBottomSheetDialogFragment"

// Called from React Native's module thread: the dialog is shown from the main thread
fun startQnaBottomSheetDialogFragment(
    fragmentManager: FragmentManager,
    refreshToken: String,
    accessToken: String,
    qnaSessionDetails: QnaSessionDetailsUiModel,
    qnaColors: QnaColors,
    questionId: String
) {
    // Values travel as arguments rather than constructor parameters, so the framework can rebuild
    // the fragment with the same values after recreation.
    val fragment = QnaBottomSheetDialogFragment().apply {
        arguments = bundleOf(
            REFRESH_TOKEN_KEY to refreshToken,
            ACCESS_TOKEN_KEY to accessToken,
            QNA_SESSION_DETAILS_KEY to qnaSessionDetails,
            QNA_COLORS_KEY to qnaColors,
            QUESTION_ID_KEY to questionId
        )
    }
    Handler(Looper.getMainLooper()).post { fragment.show(fragmentManager, QNA_BOTTOM_SHEET_TAG) }
}

// Restores the tokens the dialog was opened with when the app no longer holds any
internal fun Bundle.restoreTokens() {
    // Tokens already stored take precedence; a missing argument key becomes an empty string.
    if (TokenManager.getTokenBundle() == null) {
        TokenManager.saveTokens(getString(REFRESH_TOKEN_KEY).orEmpty(), getString(ACCESS_TOKEN_KEY).orEmpty())
    }
}

@AndroidEntryPoint
class QnaBottomSheetDialogFragment : Hilt_QnaBottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the state outlives the dialog and is shared with
     * SubmitQuestionDialogFragment.
     */
    private val qnaViewModel: QnaViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        arguments.restoreTokens()
        // Only on the first creation; after recreation the view model keeps the state it already
        // had.
        if (savedInstanceState == null) {
            qnaViewModel.resetStates()
        }
        // A missing session details entry throws here; colours of another type are skipped, and
        // the question ID may be null.
        qnaViewModel.setQnaSessionDetails(arguments.getParcelable(QNA_SESSION_DETAILS_KEY)!!)
        (arguments.getSerializable(QNA_COLORS_KEY) as? QnaColors)?.let { qnaViewModel.setQnaColors(it) }
        qnaViewModel.setQnaScrolledQuestionId(arguments.getString(QUESTION_ID_KEY))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            QnaTheme {
                // The cast throws if the host is not an AppCompatActivity.
                MainScreen(requireActivity() as AppCompatActivity, qnaViewModel, dialog)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown as a sheet over the whole screen
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        qnaViewModel.onStart()
    }

    override fun onStop() {
        qnaViewModel.onStop()
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Sent under "qna_request_key" to whatever listener the fragment manager has, on every
        // dismissal, before the close is reported.
        setFragmentResult("qna_request_key", bundleOf("qna_state_key" to "qna_state_dialog_closed"))
        qnaViewModel.reportQnaClosed()
    }
}
