/*
 * Builds the Room database for the settings. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates both tables and the appId index on a new database, and turns on foreign keys
 * each time a connection opens. Each of the two DAO getters creates its DAO lazily, once, and
 * every caller then shares that instance.
 */
package com.motorola.motcameradesktop.db;

import android.content.Context;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.motorola.motcameradesktop.db.dao.AppInfoDao;
import com.motorola.motcameradesktop.db.dao.AppInfoDao_Impl;
import com.motorola.motcameradesktop.db.dao.CameraInfoDao;
import com.motorola.motcameradesktop.db.dao.CameraInfoDao_Impl;

/**
 * Schema version 2: the AppInfo and CameraInfo tables. Each CameraInfo row belongs to the AppInfo
 * row named by its appId, and deleting that AppInfo row deletes it too.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDatabase_Impl extends SettingsDatabase {
  // Volatile, so the unlocked read in appInfoDao sees a DAO that another thread has fully built;
  // it stays null until first requested.
  private volatile AppInfoDao _appInfoDao;

  private volatile CameraInfoDao _cameraInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(Context context, String name) {
    // The 2 passed to the delegate is the schema version that the tables created below describe.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(this, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column order follows the entity fields, as in the DAOs' INSERT statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL, `autoOpenCount` INTEGER NOT NULL, `labelName` TEXT NOT NULL, `phoneMode` INTEGER NOT NULL, `bubbleX` INTEGER NOT NULL, `bubbleY` INTEGER NOT NULL)");
        // With foreign keys on, every CameraInfo insert must name an existing AppInfo id in appId,
        // or the insert fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CameraInfo` (`cameraName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` INTEGER NOT NULL, `cameraOpenCount` INTEGER NOT NULL, `selectedSensor` INTEGER NOT NULL, `rotation` INTEGER NOT NULL, `audioSuppression` INTEGER NOT NULL, `trackingEn` INTEGER NOT NULL, `subjectMovement` INTEGER NOT NULL, `subjectRoi` INTEGER NOT NULL, `manualZoomVal` INTEGER NOT NULL, `manualZoomRect` TEXT NOT NULL, FOREIGN KEY(`appId`) REFERENCES `AppInfo`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on appId lets a lookup of one app's cameras, and the cascade's search for
        // child rows, avoid scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_CameraInfo_appId` ON `CameraInfo` (`appId`)");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // SQLite enforces foreign keys, and so the cascade, only when this is on for the connection.
        db.execSQL("PRAGMA foreign_keys = ON");
      }
    });
    return new SupportSQLiteOpenHelper(new SupportSQLiteOpenHelper.Configuration(context, name, _openCallback));
  }

  @Override
  public AppInfoDao appInfoDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check inside the lock stops two threads from each building one.
    if (_appInfoDao != null) {
      return _appInfoDao;
    } else {
      synchronized(this) {
        if(_appInfoDao == null) {
          _appInfoDao = new AppInfoDao_Impl(this);
        }
        return _appInfoDao;
      }
    }
  }

  @Override
  public CameraInfoDao cameraInfoDao() {
    if (_cameraInfoDao != null) {
      return _cameraInfoDao;
    } else {
      synchronized(this) {
        if(_cameraInfoDao == null) {
          _cameraInfoDao = new CameraInfoDao_Impl(this);
        }
        return _cameraInfoDao;
      }
    }
  }
}
