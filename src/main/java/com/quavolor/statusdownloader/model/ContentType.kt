/*
 * Names the two media kinds with a MIME type prefix. Each constant is parcelled as its name, and
 * createFromParcel maps the name back with valueOf.
 */
package com.quavolor.statusdownloader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * ContentTypeConverter stores the ordinal, so the order IMAGE, VIDEO must stay.
 */
enum class ContentType(val mimeType: String) : Parcelable {
    IMAGE("image"),
    VIDEO("video");

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContentType> {
            // An unreadable string throws here. A null fails the !! check with
            // NullPointerException, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = ContentType.valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<ContentType?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
