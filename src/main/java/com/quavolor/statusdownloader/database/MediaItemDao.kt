/*
 * Gives Room access to media_items through RxJava types. Reads filter on the deleted flag and sort
 * newest first, and removing an item sets that flag instead of deleting the row.
 */
@file:JvmName("MediaItemDaoKt")

package com.quavolor.statusdownloader.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.quavolor.statusdownloader.model.ContentType

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The query strings below spell these names out literally, so renaming a column here also requires
 * editing every query.
 */
const val TABLE_MEDIA_ITEMS = "media_items"
const val COLUMN_ID = "id"
const val COLUMN_MEDIA_TITLE = "media_title"
const val COLUMN_MEDIA_PATH = "media_path"
const val COLUMN_MEDIA_CONTENT_TYPE = "media_content_type"
const val COLUMN_MEDIA_CREATE_DATE = "media_create_date"
const val COLUMN_MEDIA_UPDATE_DATE = "media_update_date"
const val COLUMN_MEDIA_DELETED = "media_deleted"

@Dao
interface MediaItemDao {

    /**
     * media_create_date is a String column, so DESC orders rows by text comparison, not by numeric
     * value.
     */
    @Query("select * from media_items where media_deleted = :isDeleted order by media_create_date DESC")
    fun getMediaItems(isDeleted: Boolean = false) : Maybe<List<MediaItemEntity>>

    @Query("select * from media_items where media_content_type = :contentType and media_deleted = :isDeleted  order by media_create_date DESC")
    fun getMediaItemsForContent(contentType: ContentType, isDeleted: Boolean = false) : Maybe<List<MediaItemEntity>>


    @Query("select * from media_items where id = :id")
    fun findItemById(id: Long) : Maybe<MediaItemEntity>


    /**
     * REPLACE deletes any row with the same id and then inserts the new one, and the Single emits
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaItemEntity: MediaItemEntity): Single<Long>

    /**
     * With the default isDeleted=false, this call restores an item, and passing true hides it.
     */
    @Query("update media_items set media_deleted = :isDeleted where id = :id")
    fun updateMediaItem(id: Int, isDeleted: Boolean = false) : Completable
}
