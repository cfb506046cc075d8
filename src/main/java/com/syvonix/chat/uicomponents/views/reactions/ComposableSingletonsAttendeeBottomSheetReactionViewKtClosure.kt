package com.syvonix.chat.uicomponents.views.reactions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsAttendeeBottomSheetReactionViewKtClosure {

    // Sample attendee reaction filled with placeholder data
    @Composable
    operator fun invoke() {
        AttendeeBottomSheetReactionView(
                Modifier,
                "Jane Sample",
                "photo url",
                "VP Specialist @ Example Corp",
                "fire",
                ComposableSingletonsAttendeeBottomSheetReactionViewKtClosure1x1)
    }
}
