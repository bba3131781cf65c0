/*
 * Declares single-row insert and update of CameraInfo rows, with insert returning the rowid.
 */
package com.motorola.motcameradesktop.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Update;

import com.motorola.motcameradesktop.db.entity.CameraInfo;

@Dao
public interface CameraInfoDao {

    @Insert
    long insert(CameraInfo appInfo);

    @Update
    void update(CameraInfo appInfo);
}
