package com.spark.gartalia.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * The host's answer to a post, update or dismiss: [errorCode] is one of the SdkConstants codes
 * (0 is success), [sessionId] the island posted to, null on failure.
 */
data class SdkPostResult(
    val errorCode: Int,
    val sessionId: String?,
    val message: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(sessionId)
        dest.writeString(message)
    }
    companion object CREATOR : Parcelable.Creator<SdkPostResult> {
        override fun createFromParcel(parcel: Parcel): SdkPostResult = SdkPostResult(parcel.readInt(), parcel.readString(), parcel.readString()!!)
        override fun newArray(size: Int): Array<SdkPostResult?> = arrayOfNulls(size)
    }
}
