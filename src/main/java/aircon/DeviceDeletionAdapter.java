package aircon;

public final class DeviceDeletionAdapter extends w0.d_2 {
    public DeviceDeletionAdapter(w0.k_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // Matches on the two key columns only; the other fields of the device play no part.
        return "DELETE FROM `Device` WHERE `macAddress` = ? AND `virtualDeviceId` = ?";
    }

    // binds the key columns of the device
    public final void d(a1.e_2 statement, Object obj) {
        DeviceInfo2 deviceInfo2 = (DeviceInfo2) obj;
        // Position 1 is macAddress and position 2 is virtualDeviceId, as in the placeholders.
        String str = deviceInfo2.macAddress;
        if (str == null) {
            statement.n(1);
        } else {
            statement.i(1, str);
        }
        String str2 = deviceInfo2.virtualDeviceId;
        if (str2 == null) {
            statement.n(2);
        } else {
            statement.i(2, str2);
        }
    }
}
