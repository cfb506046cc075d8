package com.syvonix.chat.uicomponents.views.reactions

// One tab of the reactions sheet: a reaction (or all of them) with its count
class ReactionTabItem(
    val reactionName: String,
    val icon: String,
    var numberOfReaction: Int,
    val isReactByMe: Boolean,
    val onClick: () -> Unit
)
