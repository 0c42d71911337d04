/*
 * Lets Room delete a VirtualDevice from the Device table by matching both macAddress and
 * virtualDeviceId. bind fills createQuery's two placeholders in that order.
 */
package aircon;

public final class DeviceDeletionAdapter extends androidx.room.EntityDeletionOrUpdateAdapter {
    public DeviceDeletionAdapter(androidx.room.RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `Device` WHERE `macAddress` = ? AND `virtualDeviceId` = ?";
    }

    // binds the key columns of the device
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object obj) {
        // The cast throws ClassCastException if obj is not a VirtualDevice.
        VirtualDevice deviceInfo2 = (VirtualDevice) obj;
        String str = deviceInfo2.macAddress;
        // A null key binds NULL, and since = NULL is never true in SQL, that device's row is not
        // deleted.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        String str2 = deviceInfo2.virtualDeviceId;
        if (str2 == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str2);
        }
    }
}
