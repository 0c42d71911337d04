/*
 * Runs DeviceCode storage against a Room database. insert writes every given code inside a single
 * transaction, using one reusable statement from DeviceCodeInsertAdapter. findByDevice queries the
 * rows that match both a MAC address and a virtual device id and rebuilds each row as a
 * DeviceCode. Both methods refuse to run on the main thread. Columns map one to one onto
 * DeviceCode fields, with isPrimary stored as an integer and decoded back to a Boolean.
 */
package aircon;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceCodeDaoImpl implements DeviceCodeDao {
  public final RoomDatabase __db;

  // Built once per DAO, so each insert call acquires and reuses the adapter's prepared statement
  // instead of compiling new SQL.
  public final DeviceCodeInsertAdapter __insertAdapterOfDeviceCode;

  public DeviceCodeDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfDeviceCode = new DeviceCodeInsertAdapter(__db);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public final void insert(final DeviceCode... codes) {
    // Room's assertNotMainThread throws when called on the main thread, so callers must run this
    // on a background thread.
    __db.assertNotMainThread();
    // All inserts share one transaction. If any executeInsert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row written in this call. An empty array commits
    // an empty transaction.
    __db.beginTransaction();
    try {
      // Binding overwrites the statement's parameters for each code in turn. The release in the
      // finally returns the statement to the adapter even when an insert fails.
      final SupportSQLiteStatement _stmt = __insertAdapterOfDeviceCode.acquire();
      try {
        for (DeviceCode code : codes) {
          __insertAdapterOfDeviceCode.bind(_stmt, code);
          _stmt.executeInsert();
        }
      } finally {
        __insertAdapterOfDeviceCode.release(_stmt);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public final ArrayList findByDevice(final String mac, final String vdev) {
    final String _sql = "SELECT * FROM DeviceCode WHERE macAddress = (?) and virtualDeviceId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and "= NULL" never matches in SQL, so a null mac or vdev
    // always yields an empty list.
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    if (vdev == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vdev);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; if a column is missing,
      // getColumnIndexOrThrow throws instead of letting the loop read the wrong data.
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfVirtualDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "virtualDeviceId");
      final int _cursorIndexOfCodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "codeId");
      final int _cursorIndexOfCodeNum = CursorUtil.getColumnIndexOrThrow(_cursor, "codeNum");
      final int _cursorIndexOfCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "codeType");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
      final int _cursorIndexOfIrData = CursorUtil.getColumnIndexOrThrow(_cursor, "irData");
      final int _cursorIndexOfStPower = CursorUtil.getColumnIndexOrThrow(_cursor, "stPower");
      final int _cursorIndexOfStMode = CursorUtil.getColumnIndexOrThrow(_cursor, "stMode");
      final int _cursorIndexOfStFan = CursorUtil.getColumnIndexOrThrow(_cursor, "stFan");
      final int _cursorIndexOfStTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "stTemp");
      final int _cursorIndexOfStSwing = CursorUtil.getColumnIndexOrThrow(_cursor, "stSwing");
      final int _cursorIndexOfStSwingH = CursorUtil.getColumnIndexOrThrow(_cursor, "stSwingH");
      final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrimary");
      // The row count sizes the list up front; a query with no rows returns an empty list, never
      // null.
      final ArrayList<DeviceCode> _result = new ArrayList<DeviceCode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceCode _item;
        final String _tmpMacAddress;
        if (_cursor.isNull(_cursorIndexOfMacAddress)) {
          _tmpMacAddress = null;
        } else {
          _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
        }
        final String _tmpVirtualDeviceId;
        if (_cursor.isNull(_cursorIndexOfVirtualDeviceId)) {
          _tmpVirtualDeviceId = null;
        } else {
          _tmpVirtualDeviceId = _cursor.getString(_cursorIndexOfVirtualDeviceId);
        }
        final long _tmpCodeId;
        _tmpCodeId = _cursor.getLong(_cursorIndexOfCodeId);
        final String _tmpCodeNum;
        if (_cursor.isNull(_cursorIndexOfCodeNum)) {
          _tmpCodeNum = null;
        } else {
          _tmpCodeNum = _cursor.getString(_cursorIndexOfCodeNum);
        }
        final String _tmpCodeType;
        if (_cursor.isNull(_cursorIndexOfCodeType)) {
          _tmpCodeType = null;
        } else {
          _tmpCodeType = _cursor.getString(_cursorIndexOfCodeType);
        }
        final String _tmpKeyId;
        if (_cursor.isNull(_cursorIndexOfKeyId)) {
          _tmpKeyId = null;
        } else {
          _tmpKeyId = _cursor.getString(_cursorIndexOfKeyId);
        }
        final String _tmpIrData;
        if (_cursor.isNull(_cursorIndexOfIrData)) {
          _tmpIrData = null;
        } else {
          _tmpIrData = _cursor.getString(_cursorIndexOfIrData);
        }
        final String _tmpStPower;
        if (_cursor.isNull(_cursorIndexOfStPower)) {
          _tmpStPower = null;
        } else {
          _tmpStPower = _cursor.getString(_cursorIndexOfStPower);
        }
        final String _tmpStMode;
        if (_cursor.isNull(_cursorIndexOfStMode)) {
          _tmpStMode = null;
        } else {
          _tmpStMode = _cursor.getString(_cursorIndexOfStMode);
        }
        final String _tmpStFan;
        if (_cursor.isNull(_cursorIndexOfStFan)) {
          _tmpStFan = null;
        } else {
          _tmpStFan = _cursor.getString(_cursorIndexOfStFan);
        }
        final String _tmpStTemp;
        if (_cursor.isNull(_cursorIndexOfStTemp)) {
          _tmpStTemp = null;
        } else {
          _tmpStTemp = _cursor.getString(_cursorIndexOfStTemp);
        }
        final String _tmpStSwing;
        if (_cursor.isNull(_cursorIndexOfStSwing)) {
          _tmpStSwing = null;
        } else {
          _tmpStSwing = _cursor.getString(_cursorIndexOfStSwing);
        }
        final String _tmpStSwingH;
        if (_cursor.isNull(_cursorIndexOfStSwingH)) {
          _tmpStSwingH = null;
        } else {
          _tmpStSwingH = _cursor.getString(_cursorIndexOfStSwingH);
        }
        final Boolean _tmpIsPrimary;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrimary)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrimary);
        }
        // A nonzero integer becomes true, 0 becomes false and NULL becomes null, undoing the
        // 1/0/NULL encoding in DeviceCodeInsertAdapter.bind.
        if (_tmp == null) {
          _tmpIsPrimary = null;
        } else {
          _tmpIsPrimary = _tmp != 0;
        }
        // Goes through the full constructor. Its non-null checks on macAddress and virtualDeviceId
        // hold here, because a row only matches the WHERE clause when both columns are non-null.
        _item = new DeviceCode(_tmpMacAddress,_tmpVirtualDeviceId,_tmpCodeId,_tmpCodeNum,_tmpCodeType,_tmpKeyId,_tmpIrData,_tmpStPower,_tmpStMode,_tmpStFan,_tmpStTemp,_tmpStSwing,_tmpStSwingH,_tmpIsPrimary);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both run even if mapping a row throws,
      // so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
