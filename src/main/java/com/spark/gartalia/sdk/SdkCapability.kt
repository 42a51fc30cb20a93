/*
 * A name-and-flag pair that crosses the process boundary as a Parcelable; the Boolean travels as
 * an int, and any nonzero value reads back as true.
 */
package com.spark.gartalia.sdk

import android.os.Parcel
import android.os.Parcelable

data class SdkCapability(
    val name: String,
    val supported: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(if (supported) 1 else 0)
    }
    companion object CREATOR : Parcelable.Creator<SdkCapability> {
        /**
         * Reads the fields in the order writeToParcel wrote them; a null name throws at the `!!`.
         */
        override fun createFromParcel(parcel: Parcel): SdkCapability = SdkCapability(parcel.readString()!!, parcel.readInt() != 0)
        override fun newArray(size: Int): Array<SdkCapability?> = arrayOfNulls(size)
    }
}
