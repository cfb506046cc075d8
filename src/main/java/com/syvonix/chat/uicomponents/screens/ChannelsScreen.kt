/*
 * Renders the channel list screen from a view model's flows: channel rows, search results, ids of
 * channels where someone is typing, and the loading status of each list. All of it becomes one
 * LazyColumn. Item 0 holds the search field, then skeleton, failure and channel rows, then a
 * footer. A lifecycle observer passes every lifecycle event to the view model while the screen is
 * composed. Reaching the last row asks for the next page. Tapping a row sets its id as clicked,
 * hands the row to the view model, and clears the id 500 ms later. The helper composables below
 * draw the spinner, avatar, skeleton, card, search header and toolbar action.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.R
import com.syvonix.chat.fragments.startAttendeesBottomSheetDialogFragment
import com.syvonix.chat.model.ui.ChannelUiState
import com.syvonix.chat.moderators.ChannelLoadingState
import com.syvonix.chat.ui.theme.ChannelsTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.channels.NewMessageView
import com.syvonix.chat.uicomponents.views.channels.UnreadMessageBubble
import com.syvonix.chat.uicomponents.views.userreaction.SearchInput
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.ChannelsViewModel
import com.syvonix.common_resources.colors.grey400
import com.syvonix.common_resources.colors.grey500
import com.google.accompanist.coil.rememberCoilPainter
import com.google.accompanist.imageloading.ImageLoadState
import java.util.ArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ChannelsScreen(channelsViewModel: ChannelsViewModel, activity: AppCompatActivity) {
    // collectAsState turns each flow into Compose state, so any new emission recomposes the
    // screen. Every decision below reads `.value` and is therefore re-evaluated on each change.
    val channelsState = channelsViewModel.channelsState.collectAsState()
    val searchChannelsState = channelsViewModel.searchChannelsState.collectAsState()
    val typingState = channelsViewModel.typingState.collectAsState()
    val channelsLoadingStatus = channelsViewModel.channelsLoadingStatus.collectAsState()
    val searchChannelsLoadingStatus =
        channelsViewModel.searchChannelsLoadingStatus.collectAsState()
    // This flag does three jobs: it picks which list is shown, which failure status adds a spinner
    // row, and whether the first-load skeleton may appear.
    val isSearching = channelsViewModel.isSearching().collectAsState()

    // Track Lifecycle
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // Holds the last event delivered by the observer below. It is ON_ANY until the first real
    // event arrives, and remember keeps it across recompositions.
    val currentLifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }

    // Register the observer!
    DisposableEffect(lifecycle) {
        // The effect is keyed on the lifecycle, so a new lifecycle disposes the old observer
        // before adding a new one. The onDispose removal stops events reaching the view model
        // after the screen leaves composition.
        val observer = LifecycleEventObserver { _, event ->
            currentLifecycleEvent.value = event
            // Every event is forwarded as it arrives, including repeated ones; the view model
            // alone decides what each event means.
            channelsViewModel.onLifeCycleEvent(event)
        }
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }


    ChannelsTheme {

        // The outer column stacks the toolbar above the list area. The toolbar's action slot is
        // filled by channelsToolBarAction further down.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
        ) {

            // Toolbar
            ChannelsToolBar(
                modifier = Modifier,
                title = stringResource(R.string.messages_title),
                activity = activity,
                isSmallTitle = true,
                mainColor = channelsViewModel.mainColor,
                action = { channelsToolBarAction(channelsViewModel, activity) }
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.onPrimary),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Remembered above the LazyColumn, so the scroll position survives recomposition.
                // Its scroll offset decides whether the search header in item 0 is composed.
                val listState: LazyListState =
                    rememberLazyListState()

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // Item order is fixed: the header item is added first and chats() runs
                        // last. The header is therefore always index 0, and channel rows start at
                        // index 1 or 2, depending on whether a skeleton or failure row comes
                        // first.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colors.background),
                            state = listState,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {

                            // A local extension declared inside the LazyColumn content lambda, so
                            // it reads the collected states directly. It adds nothing until it is
                            // called at the end of the block, after the header item.
                            fun LazyListScope.chats() {
                                // The skeleton appears only on a first load: channels loading, no
                                // channels yet, no search results, and not in search mode. For
                                // example, if a page load starts with 20 channels already shown,
                                // this fails and the footer spinner appears instead.
                                if ((
                                            channelsLoadingStatus.value == ChannelLoadingState.Loading
                                            && channelsState.value.isEmpty())
                                    && searchChannelsState.value.isEmpty()
                                    && !isSearching.value
                                ) {
                                    item {
                                        ChannelsLoadingSkeleton()
                                    }
                                }

                                // Builds the trailing items after the channel rows. It is called
                                // only once all rows have been added.
                                fun LazyListScope.channelsListFooter() {

                                    // A 50 dp spinner row below the existing rows while a further
                                    // page loads. When nothing is loaded yet, the skeleton covers
                                    // the loading state instead.
                                    if (channelsLoadingStatus.value == ChannelLoadingState.Loading && channelsState.value.isNotEmpty()) {
                                        item {
                                            Box(
                                                contentAlignment = Alignment.Center,
                                                modifier = Modifier
                                                    .height(50.dp)
                                                    .fillMaxWidth(),
                                            ) {
                                                CircularProgressIndicator(color = grey400)
                                            }
                                        }
                                    }

                                    // A 10 dp bottom spacer when idle, or after a failure that
                                    // left rows on screen. While loading, or after a failure with
                                    // no rows, no spacer is added.
                                    if (channelsLoadingStatus.value == ChannelLoadingState.Idle || (channelsLoadingStatus.value == ChannelLoadingState.Failure && !channelsState.value.isNullOrEmpty())) {
                                        item {
                                            Spacer(
                                                modifier = Modifier
                                                    .height(10.dp)
                                            )
                                        }
                                    }
                                }

                                // Search mode shows the search results; otherwise the full channel
                                // list. Both rows and pagination use this same list.
                                val shownChannels: ArrayList<ChannelUiState> =
                                    if (isSearching.value) {
                                        searchChannelsState.value
                                    } else {
                                        channelsState.value

                                    }

                                // A failed channel load adds a small spinner row above the rows,
                                // but only outside search mode.
                                if (channelsLoadingStatus.value == ChannelLoadingState.Failure && isSearching.value == false) {
                                    item {
                                        CircularProgressBar()
                                    }
                                }

                                // Search mode has its own status: a failed search adds the same
                                // spinner row, and the channel-load failure above is ignored while
                                // searching.
                                if (searchChannelsLoadingStatus.value == ChannelLoadingState.Failure && isSearching.value == true) {
                                    item {
                                        CircularProgressBar()
                                    }


                                }



                                // One card per shown channel, in list order. The row's index is
                                // used only to detect the last row.
                                itemsIndexed(shownChannels)
                                { index, channel ->

                                    val scope = rememberCoroutineScope()

                                    // The last loaded channel is on screen: load the next page
                                    if (index == shownChannels.lastIndex) {
                                        // Keyed on the list size, so paginate runs once when the
                                        // last row is composed. Recompositions at the same size do
                                        // not repeat it. Example: with 20 rows, row 19 calls
                                        // paginate once; once the list grows to 40, row 39
                                        // triggers it again.
                                        LaunchedEffect(shownChannels.size) { channelsViewModel.paginate() }
                                    }


                                    // Each row is 70 dp high, which leaves room for the 56 dp
                                    // avatar built in the header slot. The typing flag is true
                                    // when this channel's id is in the typing collection.
                                    ChannelListCard(
                                        key = channel.id,
                                        channelUiState = channel,
                                        currentlyTyping = channel.id in typingState.value,
                                        itemHeight = 70.dp,
                                        header = {

                                            @Composable
                                            fun DisplayAvatar() {
                                                // The avatar shows the channel's lastMemberPhotoUrl
                                                // at 56 dp and falls back to a placeholder until
                                                // that image has loaded.
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {

                                                    /**
                                                     * Typing
                                                     * Broadcasting
                                                     * Channel
                                                     */
                                                    // Channel Avatar
                                                    UserCircleAvatar(
                                                        photoUrl = channel.lastMemberPhotoUrl,
                                                        radius = 56.dp
                                                    )

                                                }
                                            }

                                            DisplayAvatar()

                                        },
                                        onClick = {

                                            scope.launch {

                                                // Add the channel id to clickedChannelId
                                                channelsViewModel.clickedChannelId.value =
                                                    channel.id

                                                // Runs inside the row's coroutine, after
                                                // clickedChannelId has been set, so the view model
                                                // can see which channel was tapped while it handles
                                                // the click.
                                                channelsViewModel.onChannelClickListener(
                                                    activity = activity,
                                                    channel = channel,
                                                )
                                                // Keeps the id set for 500 ms after the handler
                                                // returns. After that, clickedChannelId is reset to
                                                // null.
                                                delay(500)

                                                // Remove the channel id from clickedChannelId
                                                channelsViewModel.clickedChannelId.value = null

                                            }


                                        }
                                    )

                                }

                                // The footer is appended only after all channel rows, so the
                                // spinner or spacer always sits at the bottom.
                                channelsListFooter()

                            }






                            // Main
                            item {

                                // The item always exists so that the header stays at index 0. When
                                // the condition below is false, it is an empty column.
                                Column(
                                    modifier = Modifier.background(MaterialTheme.colors.background)
                                ) {

                                    // Channels Headers when scrolled to top
                                    if (listState.firstVisibleItemScrollOffset < 5
                                    ) {
                                        // firstVisibleItemScrollOffset is the pixel offset into
                                        // the first visible item. Below 5 px the search field is
                                        // composed; otherwise it leaves composition, and the query
                                        // remembered inside ChannelsHeader is recreated empty when
                                        // it returns.
                                        ChannelsHeader(channelsViewModel = channelsViewModel)
                                    }



                                }
                            }

                            // Called after the header item, so all skeleton, failure, channel and
                            // footer items come after index 0.
                            chats()
                        }

                    }
                }
            }
        }
    }
}



/**
 * An 18 dp spinner with a 2 dp stroke and 20 dp of space above and below. It is used as the
 * failure row in the list.
 */
@Composable
fun CircularProgressBar() {
    Box(
        modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .width(18.dp)
                .height(18.dp),
            color = grey500,
            strokeWidth = 2.dp,
        )
    }

}


/**
 * Preview of the spinner row on a default background.
 */
@Preview(showBackground = true)
@Composable
fun CircularProgressBarPreview() {
    CircularProgressBar()
}

/**
 * Draws a round avatar from photoUrl, sized `radius` on each side. failureMode only lowers the
 * opacity of a loaded photo to half; the placeholder is unaffected.
 */
@Composable
fun UserCircleAvatar(
    modifier: Modifier = Modifier, photoUrl: String, radius: Dp, failureMode: Boolean = false
) {
    // The painter is remembered for this request, and its loadState changes as loading proceeds.
    // Each change recomposes the `when` below.
    val painter = rememberCoilPainter(request = photoUrl)

    // Only Success shows the photo. Any other state, such as still loading or failed, shows the
    // grey placeholder icon.
    when (painter.loadState) {
        is ImageLoadState.Success -> {
            // if there's a user photo, load it
            Circle(modifier = modifier,
                radius = radius) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    alpha = if (failureMode) 0.5f else 1f,
                )
            }
        }
        else -> {
            // otherwise, display the default placeholder image in a grey background
            Circle(
                modifier = modifier, radius = radius, background = grey400
            ) {
                Icon(
                    imageVector = Icons.Outlined.Person,
                    contentDescription = null,
                    tint = MaterialTheme.colors.onPrimary
                )
            }
        }
    }
}


/**
 * `radius` is used as both width and height, so it is the circle's full size. Example: 56 dp gives
 * a 56 dp circle.
 */
@Composable
fun Circle(
    modifier: Modifier = Modifier,
    radius: Dp,
    background: Color = Color.Transparent,
    content: @Composable () -> Unit
) {
    // Clipping comes before the background, so the background colour is drawn only inside the
    // circle. Content is centred within it.
    Box(
        modifier = modifier
            .width(radius)
            .height(radius)
            .clip(CircleShape)
            .background(background),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}


/**
 * Preview of the avatar at 30 dp with the default failureMode.
 */
@Preview
@Composable
fun UserCircleAvatarPreview() {

    UserCircleAvatar(
        photoUrl = "", radius = 30.dp
    )
}

/**
 * Draws 15 placeholder rows shaped like channel cards. Placeholder widths vary with the row index.
 * Row 0 is 25, 25 and 20 dp; row 1 is 80, 40 and 120 dp; row 6 is 80, 25 and 20 dp.
 */
@Composable
fun ChannelsLoadingSkeleton() {

    SkeletonColorAnimation {

        repeat(15) {


            Row(
                modifier = Modifier.padding(top = 20.dp, start = 0.dp)
            ) {
                /* ----------------- Avatar Skeleton ----------------- */
                Row(
                    modifier = Modifier.padding(start = 15.dp)
                ) {
                    // The avatar placeholder is 56 dp, matching the real avatar. It is clipped to
                    // a 60% rounded shape, and that clip bounds the 8 dp rounded grey background
                    // drawn inside it.
                    Spacer(
                        modifier = Modifier
                            .width(56.dp)
                            .height(56.dp)
                            .clip(RoundedCornerShape(percent = 60))
                            .background(color = grey500, shape = RoundedCornerShape(8.dp))
                    )
                }

                // Spacer
                Spacer(modifier = Modifier.width(16.dp))

                // Column
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 0.dp, bottom = 10.dp, end = 15.dp
                        ),
                ) {

                    // SpaceBetween pushes the time placeholder to the right end, where the real
                    // card shows the time.
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {

                        /* -------------------- Title Skeleton -------------------- */
                        Spacer(
                            modifier = Modifier
                                .width(if (it % 4 == 0) 25.dp else 80.dp)
                                .height(21.dp)
                        )

                        /* -------------------- Time Skeleton -------------------- */
                        Spacer(
                            modifier = Modifier
                                .width(if (it % 3 == 0) 25.dp else 40.dp)
                                .height(21.dp)
                        )
                    }

                    // Spacer
                    Spacer(modifier = Modifier.height(10.dp))

                    /* -------------------- Headline Skeleton -------------------- */
                    Spacer(
                        modifier = Modifier
                            .width(if (it % 2 == 0) 20.dp else 120.dp)
                            .height(20.dp)
                    )
                }
            }
        }
    }
}

// A 1:1 channel: the peer's avatar, name, latest message (or typing) with its time, and the unread count
@Composable
fun ChannelListCard(
    key: String,
    channelUiState: ChannelUiState,
    currentlyTyping: Boolean,
    itemHeight: Dp,
    header: @Composable () -> Unit,
    onClick: () -> Unit
) {
    // clickable comes before padding, so taps register across the full row, including the 15 dp
    // side padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(itemHeight)
            .clickable { onClick() }
            .padding(start = 15.dp, end = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        header()
        // Weight 1f gives the text column all the width left after the header slot.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the remaining width and is cut to one line with an ellipsis, so
                // the time next to it always keeps its full width.
                Text(
                    text = channelUiState.lastMemberName,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.primary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle1
                )
                Text(
                    text = channelUiState.lastMessageDateString,
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.body2
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // While someone is typing in this channel, the typing string replaces the last
                // message. It is also cut to one line.
                Text(
                    text = if (currentlyTyping) stringResource(id = R.string.chat_list_typing) else channelUiState.lastMessage,
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colors.secondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
                // The bubble appears only for a positive count; zero or a negative count shows
                // nothing.
                if (channelUiState.unreadMessageCount > 0) {
                    UnreadMessageBubble(channelUiState.unreadMessageCount)
                }
            }
        }
    }
}

// Search of the channels by the peer's name
@Composable
fun ChannelsHeader(channelsViewModel: ChannelsViewModel) {
    // The query is remembered only while this header is composed. Whatever SearchInput hands to
    // onValueChange goes straight to searchChannels.
    val query = remember { mutableStateOf("") }
    SearchInput(
        modifier = Modifier
            .fillMaxWidth()
            .padding(15.dp),
        query = query,
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = grey500) },
        trailingIcon = R.drawable.close_x_button_black,
        onValueChange = { channelsViewModel.searchChannels(it) }
    )
}

// A new chat starts from the attendees list
@Composable
fun channelsToolBarAction(channelsViewModel: ChannelsViewModel, activity: AppCompatActivity) {
    // Opens the attendees bottom sheet through the activity's support fragment manager and passes
    // the activity intent's extras through unchanged.
    IconButton(onClick = {
        startAttendeesBottomSheetDialogFragment(activity.supportFragmentManager, activity.intent.extras)
    }) {
        // The button's icon uses the same mainColor the toolbar receives.
        NewMessageView(mainColor = channelsViewModel.mainColor)
    }
}
