/*
 * Holds the display state of one chat message and lets Android pass it between components as a
 * Parcel. The Parcel constructor reads values in exactly the order writeToParcel writes them, so
 * both must change together. Reactions are written as a count followed by entries.
 * privateChatUiComponents is never parceled, and clone gives an independent copy through Gson.
 */
package com.syvonix.chat.model.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.util.Date

data class MessageUiState(
    val channelId: String,
    val cid: String,
    val messageId: String,
    val name: String,
    val photoUrl: String,
    val memberProviderId: String,
    val messageText: String,
    val titleAndCompany: String,
    val createdAt: Date?,
    var timeText: String,
    val isSelfMessage: Boolean,
    var type: MessageType,
    var repliesCount: Int,
    val participantsPhotoUrls: MutableList<String>,
    var privateChatUiComponents: PrivateMessageUiComponents? = null,
    var reactionsCount: MutableMap<String, Int> = mutableMapOf(),
    var ownReactions: MutableSet<String> = mutableSetOf()
) : Parcelable {

    // Deep copy through a JSON round-trip
    fun clone(): MessageUiState {
        val gson = Gson()
        // Gson rebuilds every field from JSON text, so the clone's lists, maps and sets are new
        // objects and editing them leaves the original unchanged.
        return gson.fromJson(gson.toJson(this), this.javaClass)
    }

    // privateChatUiComponents is not parceled and stays null
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readString()!!,
        parcel.readInt() != 0,
        MessageType.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.createStringArrayList()!!
    ) {
        // This body runs after the primary constructor has set both reaction fields to empty
        // defaults, then replaces them with the parceled data.
        val reactions = mutableMapOf<String, Int>()
        // Example: a map of like to 2 arrives as the int 1, the string like, then the int 2.
        val reactionSize = parcel.readInt()
        for (i in 0 until reactionSize) {
            val key = parcel.readString()!!
            val value = parcel.readInt()
            reactions[key] = value
        }
        reactionsCount = reactions

        val ownReactionsSet = mutableSetOf<String>()
        val ownReactionsSize = parcel.readInt()
        for (i in 0 until ownReactionsSize) {
            ownReactionsSet.add(parcel.readString()!!)
        }
        ownReactions = ownReactionsSet
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(cid)
        parcel.writeString(messageId)
        parcel.writeString(name)
        parcel.writeString(photoUrl)
        parcel.writeString(memberProviderId)
        parcel.writeString(messageText)
        parcel.writeString(titleAndCompany)
        // writeSerializable accepts null, so a missing createdAt comes back as null.
        parcel.writeSerializable(createdAt)
        parcel.writeString(timeText)
        // The flag is stored as 1 or 0 and read back as nonzero means true.
        parcel.writeInt(if (isSelfMessage) 1 else 0)
        // The enum travels by name, and valueOf throws if the name is not a MessageType constant.
        parcel.writeString(type.name)
        parcel.writeInt(repliesCount)
        parcel.writeStringList(participantsPhotoUrls)

        parcel.writeInt(reactionsCount.size)
        for ((key, value) in reactionsCount) {
            parcel.writeString(key)
            parcel.writeInt(value)
        }

        parcel.writeInt(ownReactions.size)
        for (reaction in ownReactions) {
            parcel.writeString(reaction)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static CREATOR field, which this named companion object supplies.
     */
    companion object CREATOR : Parcelable.Creator<MessageUiState> {
        override fun createFromParcel(parcel: Parcel): MessageUiState {
            return MessageUiState(parcel)
        }

        override fun newArray(size: Int): Array<MessageUiState?> {
            return arrayOfNulls(size)
        }
    }
}
