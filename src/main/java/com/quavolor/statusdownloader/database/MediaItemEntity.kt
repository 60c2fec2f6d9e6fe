/*
 * Represents one row of media_items. An id of 0 lets Room assign the next key on insert.
 * Serializable lets a whole item be passed as an Intent extra. mediaCreateDate is stored as text
 * while mediaUpdateDate is a Long, so the two dates sort differently.
 */
package com.quavolor.statusdownloader.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.quavolor.statusdownloader.model.ContentType

import java.io.Serializable

@Entity(tableName = TABLE_MEDIA_ITEMS)
data class MediaItemEntity(
        @ColumnInfo(name = COLUMN_ID)@PrimaryKey(autoGenerate = true) var id: Int = 0,
        @ColumnInfo(name = COLUMN_MEDIA_TITLE) var mediaTitle: String,
        @ColumnInfo(name = COLUMN_MEDIA_PATH) var mediaPath: String,
        @ColumnInfo(name = COLUMN_MEDIA_CONTENT_TYPE) var mediaContentType: ContentType,
        @ColumnInfo(name = COLUMN_MEDIA_CREATE_DATE) var mediaCreateDate: String,
        @ColumnInfo(name = COLUMN_MEDIA_UPDATE_DATE) var mediaUpdateDate: Long,
        @ColumnInfo(name = COLUMN_MEDIA_DELETED) var mediaDeleted: Boolean = false
) : Serializable
