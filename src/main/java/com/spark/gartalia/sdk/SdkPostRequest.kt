/*
 * The payload for update and postCustom, flattened into a Parcel field by field. The Parcel holds
 * no field names, so writeToParcel and createFromParcel must list the fields in exactly the same
 * order. Adding, removing or reordering a field means changing both. Nullable strings rely on
 * writeString's own null handling, while nullable ints need an explicit presence flag.
 */
package com.spark.gartalia.sdk

import android.os.Parcel
import android.os.Parcelable

data class SdkPostRequest(
    val sessionId: String,
    val title: String = "",
    val text: String = "",
    val capsule: String? = null,
    val iconUri: String? = null,
    val timeoutSec: Int = 0,
    val progress: Int? = null,
    val progressMax: Int? = null,
    val appIconUri: String? = null,
    val clickIntentUri: String? = null,
    val showDismissAction: Boolean = true,
    val fullText: String? = null,
    val apiVersion: Int = SdkConstants.API_VERSION,
    val clientTag: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sessionId)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(capsule)
        dest.writeString(iconUri)
        dest.writeInt(timeoutSec)
        // Parcel has no nullable int, so a flag precedes the value: progress 40 writes 1 then 40,
        // while null writes only 0.
        if (progress != null) {
            dest.writeInt(1)
            dest.writeInt(progress)
        } else {
            dest.writeInt(0)
        }
        if (progressMax != null) {
            dest.writeInt(1)
            dest.writeInt(progressMax)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(appIconUri)
        dest.writeString(clickIntentUri)
        // Booleans travel as ints: 1 for true, 0 for false.
        dest.writeInt(if (showDismissAction) 1 else 0)
        dest.writeString(fullText)
        // The receiver gets the sender's API_VERSION unless the caller overrode it.
        dest.writeInt(apiVersion)
        dest.writeString(clientTag)
    }

    companion object CREATOR : Parcelable.Creator<SdkPostRequest> {
        override fun createFromParcel(parcel: Parcel): SdkPostRequest {
            // Arguments are positional and mirror writeToParcel; sessionId, title and text must be
            // non-null or `!!` throws. Each progress pair reads its flag first and reads the value
            // only when the flag is nonzero, which keeps later reads aligned.
            return SdkPostRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Required by Parcelable.Creator for typed arrays; all entries start as null.
         */
        override fun newArray(size: Int): Array<SdkPostRequest?> {
            return arrayOfNulls(size)
        }
    }
}
