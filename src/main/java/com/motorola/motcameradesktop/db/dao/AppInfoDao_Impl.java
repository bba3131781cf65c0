/*
 * Implements AppInfoDao on top of a RoomDatabase. It turns AppInfo objects into bound SQL
 * statements, and turns cursor rows back into AppInfo and AppInfoWithCameras objects. Each of the
 * five interface methods first checks that it is not inside a suspending transaction. It then does
 * its work inside a blocking transaction that is marked successful only after the last step, so a
 * thrown exception rolls the work back. PhoneMode, and on the camera side SensorType and RectF,
 * pass both ways through one shared Converters instance. Camera lists are loaded by a private
 * helper: it takes a map from AppInfo ids to empty lists and fills the lists, running one IN query
 * per batch of ids.
 */
package com.motorola.motcameradesktop.db.dao;

import android.database.Cursor;
import android.graphics.RectF;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.motorola.motcameradesktop.CameraStatus;
import com.motorola.motcameradesktop.db.AppInfoWithCameras;
import com.motorola.motcameradesktop.db.Converters;
import com.motorola.motcameradesktop.db.entity.AppInfo;
import com.motorola.motcameradesktop.db.entity.CameraInfo;
import com.motorola.motcameradesktop.db.entity.PhoneMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppInfoDao_Impl implements AppInfoDao {
  private final RoomDatabase __db;

  // Writes one new AppInfo row; the constructor fixes its SQL and the order in which fields are
  // bound.
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfo> __deletionAdapterOfAppInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  // One Converters instance shared by every statement binder and row reader in this DAO, for
  // PhoneMode, SensorType and RectF.
  private final Converters __converters = new Converters();

  public AppInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions follow the column list: 1 id, 2 packageName, 3 autoOpenCount, 4 labelName, 5
    // phoneMode, 6 bubbleX, 7 bubbleY. The id passes through nullif(?, 0), so an AppInfo with id 0
    // is inserted with a NULL id and the database assigns the key. OR ABORT makes a constraint
    // conflict throw and undo just this statement.
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AppInfo` (`id`,`packageName`,`autoOpenCount`,`labelName`,`phoneMode`,`bubbleX`,`bubbleY`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPackageName());
        stmt.bindLong(3, value.getAutoOpenCount());
        stmt.bindString(4, value.getLabelName());
        // A null from the converter is bound as SQL NULL instead of being unboxed into bindLong,
        // which takes a primitive long.
        final Integer _tmp = __converters.phoneModeToInt(value.getPhoneMode());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getBubbleX());
        stmt.bindLong(7, value.getBubbleY());
      }
    };
    this.__deletionAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The row is found by id: position 8 repeats the id already bound at position 1, so the SET
    // keeps the key unchanged. If the id is not stored, no row changes.
    this.__updateAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AppInfo` SET `id` = ?,`packageName` = ?,`autoOpenCount` = ?,`labelName` = ?,`phoneMode` = ?,`bubbleX` = ?,`bubbleY` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getPackageName());
        stmt.bindLong(3, value.getAutoOpenCount());
        stmt.bindString(4, value.getLabelName());
        final Integer _tmp = __converters.phoneModeToInt(value.getPhoneMode());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getBubbleX());
        stmt.bindLong(7, value.getBubbleY());
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public long insert(final AppInfo appInfo) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rowid of the new row; for an AppInfo with id 0, this is the key the database chose.
      final long _result = __insertionAdapterOfAppInfo.insertAndReturnId(appInfo);
      // Reached only when the insert did not throw; without this call, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppInfo appInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, and that number is dropped here, so updating an
      // id that is not stored passes without notice.
      __updateAdapterOfAppInfo.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the first AppInfo row with the given package name, together with every CameraInfo row
  // whose appId equals that row's id. Both reads happen inside one transaction, so the app row and
  // its cameras come from the same state. Returns null when no row matches.
  @Override
  public AppInfoWithCameras getAppInfoCamerasFromPackage(final String packageName) {
    final String _sql = "SELECT * FROM AppInfo WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, packageName);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor is walked twice, first for keys and then for the row itself, and the true
      // argument allows DBUtil to return a copied cursor.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
        final int _cursorIndexOfAutoOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOpenCount");
        final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
        final int _cursorIndexOfPhoneMode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMode");
        final int _cursorIndexOfBubbleX = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleX");
        final int _cursorIndexOfBubbleY = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleY");
        // Maps each AppInfo id found to an empty list for the relation fetch to fill; rows with
        // the same id share one entry.
        final LongSparseArray<ArrayList<CameraInfo>> _collectionCameraInfoList = new LongSparseArray<ArrayList<CameraInfo>>();
        // First pass: collect the id of every matching row, not just the first, before any object
        // is built.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          if (!_collectionCameraInfoList.containsKey(_tmpKey)) {
            _collectionCameraInfoList.put(_tmpKey, new ArrayList<CameraInfo>());
          }
        }
        // Rewinds to before the first row, so moveToFirst below starts over after the key pass.
        _cursor.moveToPosition(-1);
        // Fills the lists in place. For example, key 7, with cameras 3 and 4 stored under appId 7,
        // ends up mapped to a list holding camera 3 and camera 4.
        __fetchRelationshipCameraInfoAscomMotorolaMotcameradesktopDbEntityCameraInfo(_collectionCameraInfoList);
        final AppInfoWithCameras _result;
        // Only the first row becomes the result. If several rows share the package name, the rest
        // are ignored, although their camera lists were still fetched.
        if (_cursor.moveToFirst()) {
          final AppInfo _tmpAppInfo;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          final long _tmpAutoOpenCount;
          _tmpAutoOpenCount = _cursor.getLong(_cursorIndexOfAutoOpenCount);
          final String _tmpLabelName;
          if (_cursor.isNull(_cursorIndexOfLabelName)) {
            _tmpLabelName = null;
          } else {
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
          }
          final PhoneMode _tmpPhoneMode;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfPhoneMode)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfPhoneMode);
          }
          // The stored integer, or null for a NULL column, is turned back into a PhoneMode. A null
          // result cannot go into AppInfo, so it throws and the transaction is rolled back.
          final PhoneMode _tmp_1 = __converters.fromPhoneModeType(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.motorola.motcameradesktop.db.entity.PhoneMode', but it was NULL.");
          } else {
            _tmpPhoneMode = _tmp_1;
          }
          final int _tmpBubbleX;
          _tmpBubbleX = _cursor.getInt(_cursorIndexOfBubbleX);
          final int _tmpBubbleY;
          _tmpBubbleY = _cursor.getInt(_cursorIndexOfBubbleY);
          _tmpAppInfo = new AppInfo(_tmpId,_tmpPackageName,_tmpAutoOpenCount,_tmpLabelName,_tmpPhoneMode,_tmpBubbleX,_tmpBubbleY);
          final ArrayList<CameraInfo> _tmpCameraInfoCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          // Not null here: the key pass put a list under every id, so an app with no cameras gets
          // an empty list.
          _tmpCameraInfoCollection = _collectionCameraInfoList.get(_tmpKey_1);
          _result = new AppInfoWithCameras();
          _result.setAppInfo(_tmpAppInfo);
          _result.setCameraInfoList(_tmpCameraInfoCollection);
        } else {
          _result = null;
        }
        // Marking success even for a read lets endTransaction commit instead of rolling back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and the pooled RoomSQLiteQuery are released before the transaction ends, and
        // on exceptions too.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Same lookup and row mapping as getAppInfoCamerasFromPackage, but without the camera relation.
  // The cursor is read only once, so false is passed and no copy is requested.
  @Override
  public AppInfo getAppInfoFromPackage(final String packageName) {
    final String _sql = "SELECT * FROM AppInfo WHERE packageName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, packageName);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
        final int _cursorIndexOfAutoOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOpenCount");
        final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
        final int _cursorIndexOfPhoneMode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMode");
        final int _cursorIndexOfBubbleX = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleX");
        final int _cursorIndexOfBubbleY = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleY");
        final AppInfo _result;
        // An empty result gives null; with several matches, only the first row is returned.
        if (_cursor.moveToFirst()) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          final long _tmpAutoOpenCount;
          _tmpAutoOpenCount = _cursor.getLong(_cursorIndexOfAutoOpenCount);
          final String _tmpLabelName;
          if (_cursor.isNull(_cursorIndexOfLabelName)) {
            _tmpLabelName = null;
          } else {
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
          }
          final PhoneMode _tmpPhoneMode;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfPhoneMode)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfPhoneMode);
          }
          // Throws IllegalStateException if the converter returns null for the stored phoneMode
          // value, so one bad row fails the whole lookup.
          final PhoneMode _tmp_1 = __converters.fromPhoneModeType(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.motorola.motcameradesktop.db.entity.PhoneMode', but it was NULL.");
          } else {
            _tmpPhoneMode = _tmp_1;
          }
          final int _tmpBubbleX;
          _tmpBubbleX = _cursor.getInt(_cursorIndexOfBubbleX);
          final int _tmpBubbleY;
          _tmpBubbleY = _cursor.getInt(_cursorIndexOfBubbleY);
          _result = new AppInfo(_tmpId,_tmpPackageName,_tmpAutoOpenCount,_tmpLabelName,_tmpPhoneMode,_tmpBubbleX,_tmpBubbleY);
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every AppInfo whose phoneMode is one of the given values, sizing the IN list to the
  // argument. A null list throws at size().
  @Override
  public List<AppInfo> getPhoneModeApps(final List<? extends PhoneMode> phoneMode) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM AppInfo WHERE phoneMode IN (");
    final int _inputSize = phoneMode.size();
    // Appends one placeholder per element, separated by commas: two modes give IN (?,?). An empty
    // list gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bind argument per element, because the statement has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order, starting at index 1. An element the converter maps to null is bound as
    // NULL, and NULL inside IN never matches a stored value.
    for (PhoneMode _item : phoneMode) {
      final Integer _tmp = __converters.phoneModeToInt(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
        final int _cursorIndexOfAutoOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "autoOpenCount");
        final int _cursorIndexOfLabelName = CursorUtil.getColumnIndexOrThrow(_cursor, "labelName");
        final int _cursorIndexOfPhoneMode = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMode");
        final int _cursorIndexOfBubbleX = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleX");
        final int _cursorIndexOfBubbleY = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleY");
        // Presized to the row count; the list returned is empty, not null, when nothing matches.
        final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final AppInfo _item_1;
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpPackageName;
          if (_cursor.isNull(_cursorIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
          }
          final long _tmpAutoOpenCount;
          _tmpAutoOpenCount = _cursor.getLong(_cursorIndexOfAutoOpenCount);
          final String _tmpLabelName;
          if (_cursor.isNull(_cursorIndexOfLabelName)) {
            _tmpLabelName = null;
          } else {
            _tmpLabelName = _cursor.getString(_cursorIndexOfLabelName);
          }
          final PhoneMode _tmpPhoneMode;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfPhoneMode)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfPhoneMode);
          }
          // A row whose phoneMode converts to null aborts the whole call with
          // IllegalStateException, and the partial list is discarded.
          final PhoneMode _tmp_2 = __converters.fromPhoneModeType(_tmp_1);
          if (_tmp_2 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.motorola.motcameradesktop.db.entity.PhoneMode', but it was NULL.");
          } else {
            _tmpPhoneMode = _tmp_2;
          }
          final int _tmpBubbleX;
          _tmpBubbleX = _cursor.getInt(_cursorIndexOfBubbleX);
          final int _tmpBubbleY;
          _tmpBubbleY = _cursor.getInt(_cursorIndexOfBubbleY);
          _item_1 = new AppInfo(_tmpId,_tmpPackageName,_tmpAutoOpenCount,_tmpLabelName,_tmpPhoneMode,_tmpBubbleX,_tmpBubbleY);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Room asks this for type converters that must be supplied from outside; this DAO lists none,
  // since it builds its own Converters with new.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in _map with the CameraInfo rows whose appId is that list's key. It opens no
  // transaction of its own and runs inside the caller's.
  private void __fetchRelationshipCameraInfoAscomMotorolaMotcameradesktopDbEntityCameraInfo(
      final LongSparseArray<ArrayList<CameraInfo>> _map) {
    // With no keys there is nothing to look up, so no query runs.
    if (_map.isEmpty()) {
      return;
    }
    // More keys than the bind-parameter limit held by RoomDatabase could not be bound in one
    // statement. In that case RelationUtil splits the keys into batches within the limit and runs
    // this method on each batch.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipCameraInfoAscomMotorolaMotcameradesktopDbEntityCameraInfo(map);
        return Unit.INSTANCE;
      });
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `cameraName`,`id`,`appId`,`cameraOpenCount`,`selectedSensor`,`rotation`,`audioSuppression`,`trackingEn`,`subjectMovement`,`subjectRoi`,`manualZoomVal`,`manualZoomRect` FROM `CameraInfo` WHERE `appId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // For keys 5 and 9, the SQL ends in IN (?,?), with 5 bound at position 1 and 9 at position 2,
    // in the map's key order.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _i = 0; _i < _map.size(); _i++) {
      final long _item = _map.keyAt(_i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The index is -1 only if the result has no appId column, and the lists are then left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "appId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions matching the order of the SELECT column list above; adding, removing or
      // reordering a column there means changing these numbers along with it.
      final int _cursorIndexOfCameraName = 0;
      final int _cursorIndexOfId = 1;
      final int _cursorIndexOfAppId = 2;
      final int _cursorIndexOfCameraOpenCount = 3;
      final int _cursorIndexOfSelectedSensor = 4;
      final int _cursorIndexOfRotation = 5;
      final int _cursorIndexOfAudioSuppression = 6;
      final int _cursorIndexOfTrackingEn = 7;
      final int _cursorIndexOfSubjectMovement = 8;
      final int _cursorIndexOfSubjectRoi = 9;
      final int _cursorIndexOfDONTUSEManualZoomVal = 10;
      final int _cursorIndexOfDONTUSEManualZoomRect = 11;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose appId is not a key of _map are skipped.
        final ArrayList<CameraInfo> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CameraInfo _item_1;
          final String _tmpCameraName;
          if (_cursor.isNull(_cursorIndexOfCameraName)) {
            _tmpCameraName = null;
          } else {
            _tmpCameraName = _cursor.getString(_cursorIndexOfCameraName);
          }
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final long _tmpAppId;
          _tmpAppId = _cursor.getLong(_cursorIndexOfAppId);
          final long _tmpCameraOpenCount;
          _tmpCameraOpenCount = _cursor.getLong(_cursorIndexOfCameraOpenCount);
          final CameraStatus.SensorType _tmpSelectedSensor;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfSelectedSensor)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfSelectedSensor);
          }
          // A null SensorType from the converter makes the whole fetch throw, and the caller's
          // transaction rolls back.
          final CameraStatus.SensorType _tmp_1 = __converters.fromSensorType(_tmp);
          if (_tmp_1 == null) {
            throw new IllegalStateException("Expected NON-NULL 'com.motorola.motcameradesktop.CameraStatus.SensorType', but it was NULL.");
          } else {
            _tmpSelectedSensor = _tmp_1;
          }
          final int _tmpRotation;
          _tmpRotation = _cursor.getInt(_cursorIndexOfRotation);
          final boolean _tmpAudioSuppression;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfAudioSuppression);
          // Stored as an integer: any nonzero value, not just 1, reads as true.
          _tmpAudioSuppression = _tmp_2 != 0;
          final boolean _tmpTrackingEn;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfTrackingEn);
          _tmpTrackingEn = _tmp_3 != 0;
          final int _tmpSubjectMovement;
          _tmpSubjectMovement = _cursor.getInt(_cursorIndexOfSubjectMovement);
          final int _tmpSubjectRoi;
          _tmpSubjectRoi = _cursor.getInt(_cursorIndexOfSubjectRoi);
          final int _tmpDONT_USE_manualZoomVal;
          _tmpDONT_USE_manualZoomVal = _cursor.getInt(_cursorIndexOfDONTUSEManualZoomVal);
          final RectF _tmpDONT_USE_manualZoomRect;
          final String _tmp_4;
          if (_cursor.isNull(_cursorIndexOfDONTUSEManualZoomRect)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getString(_cursorIndexOfDONTUSEManualZoomRect);
          }
          // The stored text is turned into a RectF; if the converter returns null, the read fails
          // with IllegalStateException.
          final RectF _tmp_5 = __converters.stringToRectF(_tmp_4);
          if (_tmp_5 == null) {
            throw new IllegalStateException("Expected NON-NULL 'android.graphics.RectF', but it was NULL.");
          } else {
            _tmpDONT_USE_manualZoomRect = _tmp_5;
          }
          _item_1 = new CameraInfo(_tmpCameraName,_tmpId,_tmpAppId,_tmpCameraOpenCount,_tmpSelectedSensor,_tmpRotation,_tmpAudioSuppression,_tmpTrackingEn,_tmpSubjectMovement,_tmpSubjectRoi,_tmpDONT_USE_manualZoomVal,_tmpDONT_USE_manualZoomRect);
          // Appends in cursor order; the query has no ORDER BY, so the order inside each list is
          // whatever the database returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
