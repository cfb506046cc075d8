package com.syvonix.chat.uicomponents.views.userreaction

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

/**
 * Decoration box of the search field: leading icon, then the text field with its label
 * shown while the query is empty, then a clear icon once something has been typed.
 */
internal class SearchInputSearchInputClosure1x2(
    private val leadingIcon: @Composable RowScope.() -> Unit,
    // Change flags of the enclosing composable.
    private val dirty: Int,
    private val trailingIcon: Int?,
    private val query: MutableState<String>,
    private val label: @Composable () -> Unit,
    private val onValueChange: (String) -> Unit,
    private val focusManager: FocusManager,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingIcon()
            Box(
                modifier = Modifier
                    .padding(start = 10.dp, end = 10.dp)
                    .weight(1f),
            ) {
                if (query.value.isEmpty()) {
                    label()
                }
                innerTextField()
            }
            trailingIcon?.let { icon ->
                if (query.value.isNotEmpty()) {
                    DefaultSearchTrailingIcon(icon, {
                        query.value = ""
                        onValueChange.invoke(query.value)
                        focusManager.clearFocus()
                    })
                }
            }
        }
    }
}
