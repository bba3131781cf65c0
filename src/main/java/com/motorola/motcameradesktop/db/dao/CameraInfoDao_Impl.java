/*
 * Implements CameraInfoDao over a RoomDatabase with one insert statement and one update statement,
 * each built once in the constructor and bound field by field from a CameraInfo. Both public
 * methods run their single statement inside a blocking transaction that commits only if the
 * statement does not throw. SensorType and RectF pass through a Converters instance, and booleans
 * are stored as 1 or 0.
 */
package com.motorola.motcameradesktop.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.motorola.motcameradesktop.db.Converters;
import com.motorola.motcameradesktop.db.entity.CameraInfo;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CameraInfoDao_Impl implements CameraInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CameraInfo> __insertionAdapterOfCameraInfo;

  private final EntityDeletionOrUpdateAdapter<CameraInfo> __deletionAdapterOfCameraInfo;

  private final EntityDeletionOrUpdateAdapter<CameraInfo> __updateAdapterOfCameraInfo;

  private final Converters __converters = new Converters();

  public CameraInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order fixes the bind positions: 1 cameraName, 2 id, 3 appId, and so on up to 12
    // manualZoomRect. The id goes through nullif(?, 0), so a CameraInfo with id 0 is inserted with
    // a NULL id and the database assigns the key. The appId, by contrast, is stored exactly as
    // given.
    this.__insertionAdapterOfCameraInfo = new EntityInsertionAdapter<CameraInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CameraInfo` (`cameraName`,`id`,`appId`,`cameraOpenCount`,`selectedSensor`,`rotation`,`audioSuppression`,`trackingEn`,`subjectMovement`,`subjectRoi`,`manualZoomVal`,`manualZoomRect`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CameraInfo value) {
        stmt.bindString(1, value.getCameraName());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getAppId());
        stmt.bindLong(4, value.getCameraOpenCount());
        // A null converter result is bound as SQL NULL instead of being unboxed into bindLong.
        final Integer _tmp = __converters.sensorTypeToInt(value.getSelectedSensor());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getRotation());
        // true is stored as 1 and false as 0; reading back treats any nonzero value as true.
        final int _tmp_1 = value.getAudioSuppression() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.getTrackingEn() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSubjectMovement());
        stmt.bindLong(10, value.getSubjectRoi());
        stmt.bindLong(11, value.getDONT_USE_manualZoomVal());
        final String _tmp_3 = __converters.rectFToString(value.getDONT_USE_manualZoomRect());
        stmt.bindString(12, _tmp_3);
      }
    };
    this.__deletionAdapterOfCameraInfo = new EntityDeletionOrUpdateAdapter<CameraInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CameraInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CameraInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Same bindings as the insert, plus position 13, which repeats the id from position 2 for the
    // WHERE clause, so the row is matched on its current id.
    this.__updateAdapterOfCameraInfo = new EntityDeletionOrUpdateAdapter<CameraInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CameraInfo` SET `cameraName` = ?,`id` = ?,`appId` = ?,`cameraOpenCount` = ?,`selectedSensor` = ?,`rotation` = ?,`audioSuppression` = ?,`trackingEn` = ?,`subjectMovement` = ?,`subjectRoi` = ?,`manualZoomVal` = ?,`manualZoomRect` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CameraInfo value) {
        stmt.bindString(1, value.getCameraName());
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getAppId());
        stmt.bindLong(4, value.getCameraOpenCount());
        final Integer _tmp = __converters.sensorTypeToInt(value.getSelectedSensor());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getRotation());
        final int _tmp_1 = value.getAudioSuppression() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.getTrackingEn() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getSubjectMovement());
        stmt.bindLong(10, value.getSubjectRoi());
        stmt.bindLong(11, value.getDONT_USE_manualZoomVal());
        final String _tmp_3 = __converters.rectFToString(value.getDONT_USE_manualZoomRect());
        stmt.bindString(12, _tmp_3);
        stmt.bindLong(13, value.getId());
      }
    };
  }

  // Room asks this for converters that must be supplied from outside; none are listed, since
  // Converters is created here with new.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CameraInfo appInfo) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rowid of the new row; for a CameraInfo with id 0, this is the key the database assigned.
      final long _result = __insertionAdapterOfCameraInfo.insertAndReturnId(appInfo);
      // Skipped when the insert throws, so endTransaction then rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CameraInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows is not returned, so an id with no stored row changes nothing and
      // raises no error.
      __updateAdapterOfCameraInfo.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
