@file:JvmName("MediaItemDaoKt")

package com.quavolor.statusdownloader.database

/**
 * These names are used in the entity annotations and in the DAO queries written as plain text;
 * renaming one here does not update those queries.
 */
const val TABLE_MEDIA_ITEMS = "media_items"
const val COLUMN_ID = "id"
const val COLUMN_MEDIA_TITLE = "media_title"
const val COLUMN_MEDIA_PATH = "media_path"
const val COLUMN_MEDIA_CONTENT_TYPE = "media_content_type"
const val COLUMN_MEDIA_CREATE_DATE = "media_create_date"
const val COLUMN_MEDIA_UPDATE_DATE = "media_update_date"
const val COLUMN_MEDIA_DELETED = "media_deleted"
