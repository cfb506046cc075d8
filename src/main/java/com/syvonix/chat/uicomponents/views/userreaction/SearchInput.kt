package com.syvonix.chat.uicomponents.views.userreaction

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun SearchInput(
    modifier: Modifier = Modifier,
    query: MutableState<String>,
    leadingIcon: @Composable RowScope.() -> Unit = {},
    trailingIcon: Int? = null,
    label: @Composable () -> Unit = {},
    onValueChange: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    BasicTextField(
        value = query.value,
        onValueChange = {
            query.value = it
            onValueChange(it)
        },
        modifier = modifier,
        singleLine = true,
        textStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.primary),
        /**
         * Decoration box of the search field: leading icon, then the text field with its label
         * shown while the query is empty, then a clear icon once something has been typed.
         */
        decorationBox = { innerTextField ->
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
    )
}

@Composable
fun DefaultSearchTrailingIcon(icon: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painter = painterResource(id = icon), contentDescription = null)
    }
}
