package aircon;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads and writes rows of the Device table, which the queries key by macAddress together with
 * virtualDeviceId.
 */
public final class DeviceDao implements DeviceInfoDao {
    public final w0.k_2 database;
    public final DeviceInsertionAdapter insertionAdapter;
    public final DeviceDeletionAdapter deletionAdapter;
    public final DeleteByMacAddressQuery deleteByMacQuery;

    public DeviceDao(w0.k_2 database) {
        this.database = database;
        this.insertionAdapter = new DeviceInsertionAdapter(database);
        this.deletionAdapter = new DeviceDeletionAdapter(database);
        new AtomicBoolean(false);
        this.deleteByMacQuery = new DeleteByMacAddressQuery(database);
    }

    @Override
    public final DeviceInfo2 findByDevice(String str, String str2) {
        w0.m acquire = w0.m.J(2, "SELECT * FROM Device WHERE macAddress = (?) and virtualDeviceId = (?)");
        // Position 1 is macAddress and position 2 is virtualDeviceId, in the order of the
        // placeholders.
        if (str == null) {
            acquire.n(1);
        } else {
            acquire.i(1, str);
        }
        if (str2 == null) {
            acquire.n(2);
        } else {
            acquire.i(2, str2);
        }
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            // column indexes looked up by name
            int columnIndexOrThrow = y0.b_2.a(query, "deviceCategoryId");
            int columnIndexOrThrow2 = y0.b_2.a(query, "deviceCategoryName");
            int columnIndexOrThrow3 = y0.b_2.a(query, "deviceBrandId");
            int columnIndexOrThrow4 = y0.b_2.a(query, "deviceBrandName");
            int columnIndexOrThrow5 = y0.b_2.a(query, "deviceCodeNum");
            int columnIndexOrThrow6 = y0.b_2.a(query, "deviceRegion");
            int columnIndexOrThrow7 = y0.b_2.a(query, "deviceName");
            int columnIndexOrThrow8 = y0.b_2.a(query, "macAddress");
            int columnIndexOrThrow9 = y0.b_2.a(query, "virtualDeviceId");
            // Stays null when no row matches; when several rows match, only the first is read.
            DeviceInfo2 deviceInfo2 = null;
            if (query.moveToFirst()) {
                // A SQL NULL column gives a null field instead of going through getString.
                deviceInfo2 = new DeviceInfo2(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
            }
            return deviceInfo2;
        } finally {
            // Runs even when reading a row throws, so the cursor is always closed before acquire
            // is passed to K.
            query.close();
            acquire.K();
        }
    }

    @Override
    public final void insert(DeviceInfo2... deviceInfo2Arr) {
        this.database.b();
        this.database.c();
        try {
            // one shared statement executed once per device
            DeviceInsertionAdapter adapter = this.insertionAdapter;
            a1.e_2 statement = adapter.a();
            try {
                // An empty array runs no statement, but l and j are still reached.
                for (DeviceInfo2 deviceInfo2 : deviceInfo2Arr) {
                    adapter.d(statement, deviceInfo2);
                    statement.E();
                }
            } finally {
                // In finally, so the statement is handed back through c even when a device fails
                // mid-loop.
                adapter.c(statement);
            }
            // Reached only when every device went through, while j below runs on every path,
            // including a throw.
            this.database.l();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final ArrayList listByMacAddress(String str) {
        // The +1 makes SQLite compare the id as a number: "2" gives 3 and "10" gives 11, so 2
        // sorts first, where plain text order would put "10" first. Text with no leading number
        // counts as 0.
        w0.m acquire = w0.m.J(1, "SELECT * FROM Device where macAddress = (?) order by virtualDeviceId+1");
        if (str == null) {
            acquire.n(1);
        } else {
            acquire.i(1, str);
        }
        this.database.b();
        Cursor query = this.database.k(acquire);
        try {
            int columnIndexOrThrow = y0.b_2.a(query, "deviceCategoryId");
            int columnIndexOrThrow2 = y0.b_2.a(query, "deviceCategoryName");
            int columnIndexOrThrow3 = y0.b_2.a(query, "deviceBrandId");
            int columnIndexOrThrow4 = y0.b_2.a(query, "deviceBrandName");
            int columnIndexOrThrow5 = y0.b_2.a(query, "deviceCodeNum");
            int columnIndexOrThrow6 = y0.b_2.a(query, "deviceRegion");
            int columnIndexOrThrow7 = y0.b_2.a(query, "deviceName");
            int columnIndexOrThrow8 = y0.b_2.a(query, "macAddress");
            int columnIndexOrThrow9 = y0.b_2.a(query, "virtualDeviceId");
            // Sized from the row count. No match gives an empty list, never null.
            ArrayList arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new DeviceInfo2(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.K();
        }
    }

    @Override
    public final void delete(DeviceInfo2 deviceInfo2) {
        this.database.b();
        this.database.c();
        try {
            DeviceDeletionAdapter adapter = this.deletionAdapter;
            a1.e_2 statement = adapter.a();
            try {
                adapter.d(statement, deviceInfo2);
                statement.k();
            } finally {
                adapter.c(statement);
            }
            // Skipped if k throws, while j below still runs.
            this.database.l();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final void deleteByMacAddress(String str) {
        this.database.b();
        w0.o_2 query = this.deleteByMacQuery;
        a1.e_2 acquire = query.a();
        if (str == null) {
            acquire.n(1);
        } else {
            acquire.i(1, str);
        }
        this.database.c();
        try {
            acquire.k();
            this.database.l();
        } finally {
            this.database.j();
            // Handed back last, after j, even when k throws.
            query.c(acquire);
        }
    }
}
