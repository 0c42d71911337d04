package aircon;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceCodeInsertAdapter extends w0.d_2 {
  public DeviceCodeInsertAdapter(final w0.k_2 __db) {
    super(__db);
  }

  @Override
  public final String b() {
    // nullif turns codeId 0 into NULL. The 14 placeholders follow the column list in order,
    // matching bind indexes 1 to 14 in d().
    return "INSERT OR REPLACE INTO `DeviceCode` (`macAddress`,`virtualDeviceId`,`codeId`,`codeNum`,`codeType`,`keyId`,`irData`,`stPower`,`stMode`,`stFan`,`stTemp`,`stSwing`,`stSwingH`,`isPrimary`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
  }

  // Binds each field at its column's index; a null field is bound as SQL NULL.
  public final void d(final a1.e_2 statement, final Object o) {
    final DeviceCode entity = (DeviceCode) o;
    if (entity.macAddress == null) {
      statement.n(1);
    } else {
      statement.i(1, entity.macAddress);
    }
    if (entity.virtualDeviceId == null) {
      statement.n(2);
    } else {
      statement.i(2, entity.virtualDeviceId);
    }
    // Bound even when it is 0, because nullif in the SQL does the conversion to NULL.
    statement.x(3, entity.codeId);
    if (entity.codeNum == null) {
      statement.n(4);
    } else {
      statement.i(4, entity.codeNum);
    }
    if (entity.codeType == null) {
      statement.n(5);
    } else {
      statement.i(5, entity.codeType);
    }
    if (entity.keyId == null) {
      statement.n(6);
    } else {
      statement.i(6, entity.keyId);
    }
    if (entity.irData == null) {
      statement.n(7);
    } else {
      statement.i(7, entity.irData);
    }
    if (entity.stPower == null) {
      statement.n(8);
    } else {
      statement.i(8, entity.stPower);
    }
    if (entity.stMode == null) {
      statement.n(9);
    } else {
      statement.i(9, entity.stMode);
    }
    if (entity.stFan == null) {
      statement.n(10);
    } else {
      statement.i(10, entity.stFan);
    }
    if (entity.stTemp == null) {
      statement.n(11);
    } else {
      statement.i(11, entity.stTemp);
    }
    if (entity.stSwing == null) {
      statement.n(12);
    } else {
      statement.i(12, entity.stSwing);
    }
    if (entity.stSwingH == null) {
      statement.n(13);
    } else {
      statement.i(13, entity.stSwingH);
    }
    // Written as 1 or 0, with null kept as NULL. findByDevice reads it back the same way.
    final Integer _tmp;
    if (entity.isPrimary == null) {
      _tmp = null;
    } else {
      _tmp = entity.isPrimary ? 1 : 0;
    }
    if (_tmp == null) {
      statement.n(14);
    } else {
      statement.x(14, _tmp.intValue());
    }
  }
}
