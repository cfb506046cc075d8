/*
 * Draws 40 dp circular avatars: each public avatar passes its image to CircleAvatar, which
 * supplies the shared size, circular clip and backdrop, so the three callers differ only in which
 * image they show.
 */
package com.syvonix.qna.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.syvonix.qna.R
import com.google.accompanist.coil.rememberCoilPainter
import com.google.accompanist.imageloading.ImageLoadState

@Composable
fun UserCircleAvatar(photoUrl: String) {
    CircleAvatar {
        // The painter's loadState is checked on each recomposition, so any state other than
        // Success, including a failed load, falls back to the empty-avatar drawable.
        val painter = rememberCoilPainter(photoUrl, fadeIn = true)
        // Show the placeholder avatar until the photo has loaded
        if (painter.loadState is ImageLoadState.Success)
            Image(painter = painter, contentDescription = null)
        else
            Image(painter = painterResource(id = R.drawable.ic_empty_avatar), contentDescription = null)
    }
}

@Composable
fun EmptyCircleAvatar() {
    CircleAvatar {
        Image(painter = painterResource(id = R.drawable.ic_empty_avatar), contentDescription = null)
    }
}

@Composable
fun ModeratorCircleAvatar() {
    CircleAvatar {
        Image(painter = painterResource(id = R.drawable.ic_admin_avater), contentDescription = null)
    }
}

@Composable
fun CircleAvatar(
    content: @Composable () -> Unit
) {
    // The clip comes before background, so the onSurface fill is painted inside the circle rather
    // than as a square behind it.
    Box(modifier = Modifier
        .width(40.dp)
        .height(40.dp)
        .clip(CircleShape)
        .background(color = MaterialTheme.colors.onSurface),
        contentAlignment = Alignment.Center
    ) {
        // Content is centered in the fixed 40 dp box, so anything larger is cut to the circle.
        content()
    }
}
