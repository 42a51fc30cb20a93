/*
 * The reply to ping, carried across binder as a Parcelable. It is written and read in a fixed
 * order: success as an int, then version, then message.
 */
package com.spark.gartalia.sdk

import android.os.Parcel
import android.os.Parcelable

data class SdkPingResult(
    val success: Boolean,
    val version: String,
    val message: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(version)
        dest.writeString(message)
    }
    companion object CREATOR : Parcelable.Creator<SdkPingResult> {
        /**
         * Both strings must be non-null; `!!` throws on a null.
         */
        override fun createFromParcel(parcel: Parcel): SdkPingResult = SdkPingResult(parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int): Array<SdkPingResult?> = arrayOfNulls(size)
    }
}
