/*
 * Carries a Q&A session's ids and feature switches as an Android Parcelable so it can travel in a
 * Bundle or Intent. writeToParcel writes the fields in a fixed order, with booleans as 1 or 0
 * ints, and Creator.createFromParcel reads them back in that same order.
 */
package com.syvonix.qna.models.uimodels

import android.os.Parcel
import android.os.Parcelable

data class QnaSessionDetailsUiModel(
    val id: String,
    val accountId: Long,
    val eventId: Long,
    val sessionId: Long,
    val enableVote: Boolean,
    val moderatorName: String,
    val enableQuestionSubmission: Boolean,
    val enableAnonymousQuestions: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, because a parcel has no
     * field names and a mismatch shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeLong(accountId)
        out.writeLong(eventId)
        out.writeLong(sessionId)
        out.writeInt(if (enableVote) 1 else 0)
        out.writeString(moderatorName)
        out.writeInt(if (enableQuestionSubmission) 1 else 0)
        out.writeInt(if (enableAnonymousQuestions) 1 else 0)
    }

    class Creator : Parcelable.Creator<QnaSessionDetailsUiModel> {
        override fun createFromParcel(parcel: Parcel): QnaSessionDetailsUiModel {
            // Any nonzero int reads back as true, and the !! throws if either string comes back
            // null.
            return QnaSessionDetailsUiModel(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<QnaSessionDetailsUiModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QnaSessionDetailsUiModel> = Creator()
    }
}
