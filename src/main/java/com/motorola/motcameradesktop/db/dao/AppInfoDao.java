/*
 * Declares the Room queries and writes for AppInfo rows: lookups by package name, with or without
 * the linked CameraInfo rows, a filter by a set of PhoneMode values, and single-row insert and
 * update.
 */
package com.motorola.motcameradesktop.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.motorola.motcameradesktop.db.AppInfoWithCameras;
import com.motorola.motcameradesktop.db.entity.AppInfo;
import com.motorola.motcameradesktop.db.entity.PhoneMode;

import java.util.List;

@Dao
public interface AppInfoDao {

    /**
     * Both package-name lookups return only the first matching row, or null when none matches.
     */
    @Transaction
    @Query("SELECT * FROM AppInfo WHERE packageName = :packageName")
    AppInfoWithCameras getAppInfoCamerasFromPackage(String packageName);

    @Transaction
    @Query("SELECT * FROM AppInfo WHERE packageName = :packageName")
    AppInfo getAppInfoFromPackage(String packageName);

    @Transaction
    @Query("SELECT * FROM AppInfo WHERE phoneMode IN (:phoneMode)")
    List<AppInfo> getPhoneModeApps(List<? extends PhoneMode> phoneMode);

    @Insert
    long insert(AppInfo appInfo);

    @Update
    void update(AppInfo appInfo);
}
