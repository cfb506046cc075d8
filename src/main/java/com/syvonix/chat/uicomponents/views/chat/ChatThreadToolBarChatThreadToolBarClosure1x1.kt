package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy

internal class ChatThreadToolBarChatThreadToolBarClosure1x1(
    private val showAction: Boolean,
    private val onActionClicked: () -> Unit,
    private val dirty: Int,
    private val activity: Activity,
    private val title: String,
    private val subTitle: String,
    private val mainColor: Long
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        val ref = remember { Measurer() }
        val composeContent = remember { ConstraintLayoutScope() }
        val initialContentExecuted = remember { mutableStateOf(false) }
        val (measureP, onHelpersChanges) = rememberConstraintLayoutMeasurePolicy(
            257,
            composeContent,
            initialContentExecuted,
            ref
        )
        MultiMeasureLayout(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(properties = ChatThreadToolBarChatThreadToolBarInvokeInlinedConstraintLayoutClosure1x1x1(ref)),
            content = ChatThreadToolBarConstraintContent(
                composeContent,
                onHelpersChanges,
                showAction,
                onActionClicked,
                dirty,
                activity,
                title,
                subTitle,
                mainColor
            ),
            measurePolicy = measureP
        )
    }

}
