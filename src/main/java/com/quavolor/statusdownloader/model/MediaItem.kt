/*
 * Describes one media file as a row of the Room table "items" that can also travel between Android
 * components as a Parcel. The unique index over path, name, content type and modification time
 * allows only one row per version of a file. writeToParcel and CREATOR must match field for field,
 * in the same order and types.
 */
package com.quavolor.statusdownloader.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "items", indices = [Index(value = ["filePath","fileName","contentType","fileLastModified"], unique = true)])
data class MediaItem(
    @PrimaryKey val id: Int,
    val filePath: String,
    val fileName: String,
    val contentType: ContentType,
    val fileCreationDate: String,
    val fileLastModified: Long,
    var isMarked: Boolean = false
):Parcelable{
    companion object{
        fun emptyItem() = MediaItem(-1,"","",ContentType.IMAGE,"",1,false)

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            // Reads back in writeToParcel's order, with isMarked true for any non-zero int;
            // valueOf throws if the written name matches no ContentType constant.
            override fun createFromParcel(parcel: Parcel) = MediaItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                ContentType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readLong(),
                (parcel.readInt() != 0)
            )

            override fun newArray(size: Int): Array<MediaItem?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(filePath)
        parcel.writeString(fileName)
        parcel.writeString(contentType.name)
        parcel.writeString(fileCreationDate)
        parcel.writeLong(fileLastModified)
        parcel.writeInt(if (isMarked) 1 else 0)
    }
}
