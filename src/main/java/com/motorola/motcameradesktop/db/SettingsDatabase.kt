/*
 * Room database holding the AppInfo and CameraInfo tables and exposing a DAO for each. It is built
 * lazily as one process-wide instance from the application context. The schema is at version 2,
 * and databases still at version 1 are upgraded by MIGRATION_1_2.
 */
package com.motorola.motcameradesktop.db

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.db.dao.AppInfoDao
import com.motorola.motcameradesktop.db.dao.CameraInfoDao
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.CameraInfo

@Database(entities = [AppInfo::class, CameraInfo::class], version = 2)
@TypeConverters(Converters::class)
abstract class SettingsDatabase : RoomDatabase() {
    abstract fun appInfoDao(): AppInfoDao
    abstract fun cameraInfoDao(): CameraInfoDao

    companion object {
        private var instance: SettingsDatabase? = null
        val TAG = SettingsDatabase::class.simpleName

        /**
         * Adds the four AppInfo columns missing from version 1. They are NOT NULL with defaults so
         * existing rows stay valid; phoneMode 0 reads back as the PhoneMode constant at ordinal 0.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE AppInfo ADD COLUMN labelName TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE AppInfo ADD COLUMN phoneMode INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE AppInfo ADD COLUMN bubbleX INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE AppInfo ADD COLUMN bubbleY INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Synchronized so that concurrent first calls build only one database instance.
         */
        @Synchronized
        fun get(context: Context): SettingsDatabase {
            if (instance == null) {
                if (Util.DEBUG) Log.d(TAG, "Get new DB instance")
                // The application context keeps the long-lived instance from holding an Activity
                // or another short-lived context.
                val context = context.applicationContext
                instance = Room.databaseBuilder(context, SettingsDatabase::class.java, "CameraDesktopDB")
                    .addCallback(object : RoomDatabase.Callback() {
                        // Runs only when the database file is first created, not on later opens or
                        // after a migration.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            if (Util.DEBUG) Log.d(TAG, "Built database")
                        }
                    })
                    .addMigrations(MIGRATION_1_2)
                    .build()
            }
            return instance!!
        }
    }
}
