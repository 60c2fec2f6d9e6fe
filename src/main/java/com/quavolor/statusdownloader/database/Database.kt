/*
 * A Room database over the media_items table at schema version 2, with ContentType columns
 * converted by ContentTypeConverter.
 */
package com.quavolor.statusdownloader.database

import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@TypeConverters(ContentTypeConverter::class)
@androidx.room.Database(entities = [MediaItemEntity::class], version = 2, exportSchema = false)
abstract class Database : RoomDatabase() {

    abstract fun mediaItemDao(): MediaItemDao

    companion object {
        /**
         * Once added to the database builder, this empty migration lets Room open a version-1 file
         * as version 2 and keep its rows.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes between versions 1 and 2
            }
        }
    }


}
