package aircon;

/**
 * Supplies the insert statement for Device. With INSERT OR REPLACE, a row that clashes with an
 * existing one on a unique or primary key replaces it instead of failing.
 */
public final class DeviceInsertionAdapter extends w0.d_2 {
    public DeviceInsertionAdapter(w0.k_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `Device` (`deviceCategoryId`,`deviceCategoryName`,`deviceBrandId`,`deviceBrandName`,`deviceCodeNum`,`deviceRegion`,`deviceName`,`macAddress`,`virtualDeviceId`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    // binds every column of the device, nulls included
    public final void d(a1.e_2 statement, Object obj) {
        // Binding positions 1 to 9 must stay in the column order of the statement text. Reordering
        // either side puts values into the wrong columns.
        DeviceInfo2 deviceInfo2 = (DeviceInfo2) obj;
        String str = deviceInfo2.deviceCategoryId;
        // A null field takes n rather than i, and every field below does the same.
        if (str == null) {
            statement.n(1);
        } else {
            statement.i(1, str);
        }
        String str2 = deviceInfo2.deviceCategoryName;
        if (str2 == null) {
            statement.n(2);
        } else {
            statement.i(2, str2);
        }
        String str3 = deviceInfo2.deviceBrandId;
        if (str3 == null) {
            statement.n(3);
        } else {
            statement.i(3, str3);
        }
        String str4 = deviceInfo2.deviceBrandName;
        if (str4 == null) {
            statement.n(4);
        } else {
            statement.i(4, str4);
        }
        String str5 = deviceInfo2.deviceCodeNum;
        if (str5 == null) {
            statement.n(5);
        } else {
            statement.i(5, str5);
        }
        String str6 = deviceInfo2.deviceRegion;
        if (str6 == null) {
            statement.n(6);
        } else {
            statement.i(6, str6);
        }
        String str7 = deviceInfo2.deviceName;
        if (str7 == null) {
            statement.n(7);
        } else {
            statement.i(7, str7);
        }
        String str8 = deviceInfo2.macAddress;
        if (str8 == null) {
            statement.n(8);
        } else {
            statement.i(8, str8);
        }
        String str9 = deviceInfo2.virtualDeviceId;
        if (str9 == null) {
            statement.n(9);
        } else {
            statement.i(9, str9);
        }
    }
}
