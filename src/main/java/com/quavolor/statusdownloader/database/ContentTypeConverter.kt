/*
 * Room converters that store ContentType as its ordinal. Reading maps 0 to IMAGE and 1 to VIDEO,
 * and maps null or any other value to IMAGE.
 */
package com.quavolor.statusdownloader.database

import androidx.room.TypeConverter

import com.quavolor.statusdownloader.model.ContentType

class ContentTypeConverter {
    @TypeConverter
    fun fromInteger(state: Int?): ContentType = when (state) {
        0 -> ContentType.IMAGE
        1 -> ContentType.VIDEO
        else -> ContentType.IMAGE
    }

    @TypeConverter
    fun toInteger(contentType: ContentType?): Int? = contentType?.ordinal

}
