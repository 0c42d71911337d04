/*
 * Supplies Room with the insert SQL and the parameter binding for DeviceCode rows.
 * DeviceCodeDaoImpl.insert acquires the prepared statement from this adapter and calls bind once
 * per code. Because the SQL is INSERT OR REPLACE, a row that collides with an existing key
 * replaces it instead of failing.
 */
package aircon;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceCodeInsertAdapter extends androidx.room.EntityInsertionAdapter {
  public DeviceCodeInsertAdapter(final androidx.room.RoomDatabase __db) {
    super(__db);
  }

  @Override
  public final String createQuery() {
    // nullif turns codeId 0 into NULL. The 14 placeholders follow the column list in order,
    // matching bind indexes 1 to 14 in bind().
    return "INSERT OR REPLACE INTO `DeviceCode` (`macAddress`,`virtualDeviceId`,`codeId`,`codeNum`,`codeType`,`keyId`,`irData`,`stPower`,`stMode`,`stFan`,`stTemp`,`stSwing`,`stSwingH`,`isPrimary`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
  }

  // Casts the Object parameter, so anything other than a DeviceCode throws ClassCastException.
  // Each null string binds SQL NULL at its own index.
  public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final Object o) {
    final DeviceCode entity = (DeviceCode) o;
    if (entity.macAddress == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, entity.macAddress);
    }
    if (entity.virtualDeviceId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.virtualDeviceId);
    }
    // codeId is always bound as a long, and the query's nullif stores a value of 0 as NULL.
    statement.bindLong(3, entity.codeId);
    if (entity.codeNum == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.codeNum);
    }
    if (entity.codeType == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, entity.codeType);
    }
    if (entity.keyId == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, entity.keyId);
    }
    if (entity.irData == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, entity.irData);
    }
    if (entity.stPower == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, entity.stPower);
    }
    if (entity.stMode == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, entity.stMode);
    }
    if (entity.stFan == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, entity.stFan);
    }
    if (entity.stTemp == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, entity.stTemp);
    }
    if (entity.stSwing == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, entity.stSwing);
    }
    if (entity.stSwingH == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, entity.stSwingH);
    }
    // isPrimary is encoded as 1 for true, 0 for false and NULL for null, which is the encoding
    // findByDevice decodes.
    final Integer _tmp;
    if (entity.isPrimary == null) {
      _tmp = null;
    } else {
      _tmp = entity.isPrimary ? 1 : 0;
    }
    if (_tmp == null) {
      statement.bindNull(14);
    } else {
      statement.bindLong(14, _tmp.intValue());
    }
  }
}
