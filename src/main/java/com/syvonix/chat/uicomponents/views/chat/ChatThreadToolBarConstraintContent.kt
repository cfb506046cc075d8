package com.syvonix.chat.uicomponents.views.chat

import android.app.Activity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

class ChatThreadToolBarConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val showAction: Boolean,
    private val onActionClicked: () -> Unit,
    private val dirty: Int,
    private val activity: Activity,
    private val title: String,
    private val subTitle: String,
    private val mainColor: Long
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        with(scope) {
            val (navIcon, titleRef, action) = createRefs()

            IconButton(
                onClick = ChatThreadToolBarChatThreadToolBarClosure1x1x1x2(activity),
                modifier = Modifier.constrainAs(navIcon, ChatThreadToolBarChatThreadToolBarClosure1x1x1x1),
                content = `ComposableSingletons$ChatThreadToolBarKt`.`lambda-1`
            )

            Column(
                modifier = Modifier.constrainAs(titleRef, ChatThreadToolBarChatThreadToolBarClosure1x1x1x3),
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = title,
                    color = MaterialTheme.colors.primaryVariant,
                    style = MaterialTheme.typography.subtitle1,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )

                Text(
                    text = subTitle,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
            }


            if (showAction) {
                IconButton(
                    onClick = remember(onActionClicked) {
                        ChatThreadToolBarChatThreadToolBarClosure1x1x1x6x1(onActionClicked)
                    },
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .constrainAs(action, ChatThreadToolBarChatThreadToolBarClosure1x1x1x5),
                    content = ChatThreadToolBarChatThreadToolBarClosure1x1x1x7(
                        mainColor,
                        dirty
                    )
                )
            }
        }
        // Helper references changed during composition, so the layout has to be measured again.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }

}
