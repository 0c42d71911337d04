/*
 * Lets Room write a VirtualDevice into the Device table with INSERT OR REPLACE. A new row that
 * conflicts on the primary key or a unique column replaces the old row instead of raising an
 * error. createQuery lists nine columns, and bind fills the nine placeholders by position from
 * nine of the device's string fields.
 */
package aircon;

public final class DeviceInsertionAdapter extends androidx.room.EntityInsertionAdapter {
    public DeviceInsertionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Placeholders are numbered from 1 in this column order, so bind's index n fills the n-th
        // listed column. Adding or moving a column needs a matching change to the bind indexes, or
        // values land in the wrong columns.
        return "INSERT OR REPLACE INTO `Device` (`deviceCategoryId`,`deviceCategoryName`,`deviceBrandId`,`deviceBrandName`,`deviceCodeNum`,`deviceRegion`,`deviceName`,`macAddress`,`virtualDeviceId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    // binds every column of the device, nulls included
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        // The cast throws ClassCastException if obj is not a VirtualDevice.
        VirtualDevice deviceInfo2 = (VirtualDevice) obj;
        // Index 1 is the first listed column, deviceCategoryId, so stPower is stored there.
        // Likewise, stTemp through irData fill deviceCategoryName through deviceName in order.
        String str = deviceInfo2.stPower;
        // A null field takes bindNull rather than bindString, and every field below does the same.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        String str2 = deviceInfo2.stTemp;
        if (str2 == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str2);
        }
        String str3 = deviceInfo2.stFan;
        if (str3 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str3);
        }
        String str4 = deviceInfo2.stMode;
        if (str4 == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, str4);
        }
        String str5 = deviceInfo2.stSwing;
        if (str5 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, str5);
        }
        String str6 = deviceInfo2.keyId;
        if (str6 == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, str6);
        }
        String str7 = deviceInfo2.irData;
        if (str7 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, str7);
        }
        // Indexes 8 and 9 fill macAddress and virtualDeviceId, the same two values that
        // DeviceDeletionAdapter matches when deleting.
        String str8 = deviceInfo2.macAddress;
        if (str8 == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, str8);
        }
        String str9 = deviceInfo2.virtualDeviceId;
        if (str9 == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, str9);
        }
    }
}
