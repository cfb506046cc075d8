package com.syvonix.chat.uicomponents.views.chat.general.reactions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.syvonix.common_resources.colors.grey300

// Opens the bubble of reactions for a message
@Composable
fun AddReactionView(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Icon(
        imageVector = Icons.Filled.Add,
        contentDescription = null,
        modifier = modifier
            .padding(end = 8.dp)
            .clip(CircleShape)
            .border(1.dp, grey300, CircleShape)
            .background(grey300)
            .clickable { onClick() }
            .padding(4.dp)
            .size(16.dp),
        tint = MaterialTheme.colors.secondary
    )
}
