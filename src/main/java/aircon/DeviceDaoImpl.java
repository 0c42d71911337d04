/*
 * Implements DeviceInfoDao on a Room database. Reads run a SELECT and turn each cursor row, column
 * by column and with SQL NULL kept as null, into a VirtualDevice. Writes go through an adapter or
 * shared statement that the constructor builds once and every call reuses. Every method first
 * asserts it is off the main thread, and every write keeps one order: beginTransaction, the
 * statement, setTransactionSuccessful only if nothing threw, then endTransaction in finally, so a
 * throw rolls the write back. The update adapter reuses the insertion adapter's bind for its first
 * nine positions, which ties both statements to one column order.
 */
package aircon;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads and writes rows of the Device table, which the queries key by macAddress together with
 * virtualDeviceId.
 */
public final class DeviceDaoImpl implements DeviceInfoDao {
    /**
     * The Room database that every method queries and wraps its writes in; the same object runs
     * the main-thread check.
     */
    public final RoomDatabase database;
    /**
     * Owns the insert statement. Its bind fills positions 1 to 9, which the update adapter also
     * relies on, so changing its column order changes both statements.
     */
    public final DeviceInsertionAdapter insertionAdapter;
    public final DeviceDeletionAdapter deletionAdapter;
    /**
     * Anonymous adapter whose SQL and bind are defined below; handle acquires, binds, runs and
     * releases its statement in one call.
     */
    public final EntityDeletionOrUpdateAdapter<VirtualDevice> updateAdapter;
    /**
     * Shared statement for deleteByMacAddress; its SQL lives in DeleteByMacAddressQuery and only
     * position 1, the address, is bound.
     */
    public final DeleteByMacAddressQuery deleteByMacQuery;

    public DeviceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new DeviceInsertionAdapter(database);
        this.deletionAdapter = new DeviceDeletionAdapter(database);
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VirtualDevice>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and throw. SET writes
                // macAddress and virtualDeviceId from the same device fields that the WHERE
                // compares against, so the key never changes, and a device carrying a new key
                // matches no row.
                return "UPDATE OR ABORT `Device` SET `deviceCategoryId` = ?,`deviceCategoryName` = ?,`deviceBrandId` = ?,`deviceBrandName` = ?,`deviceCodeNum` = ?,`deviceRegion` = ?,`deviceName` = ?,`macAddress` = ?,`virtualDeviceId` = ? WHERE `macAddress` = ? AND `virtualDeviceId` = ?";
            }

            // Positions 1 to 9 as in the insert, then the key of the row to change.
            @Override
            protected void bind(SupportSQLiteStatement statement, VirtualDevice deviceInfo2) {
                insertionAdapter.bind(statement, deviceInfo2);
                // Positions 10 and 11 repeat the values of 8 and 9, so a device with "AA:BB" and
                // "2" fills both the SET and the WHERE with those two strings.
                statement.bindString(10, deviceInfo2.macAddress);
                statement.bindString(11, deviceInfo2.virtualDeviceId);
            }
        };
        new AtomicBoolean(false);
        this.deleteByMacQuery = new DeleteByMacAddressQuery(database);
    }

    /**
     * Returns the one device with both key values, or null. Binding null gives "= NULL", which SQL
     * never treats as true, so a null argument always yields null.
     */
    @Override
    public final VirtualDevice findByDevice(String str, String str2) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Device WHERE macAddress = (?) and virtualDeviceId = (?)", 2);
        // Position 1 is macAddress and position 2 is virtualDeviceId, in the order of the
        // placeholders.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // Room throws here on the main thread unless the database allows main-thread queries, and
        // the check comes before the cursor is opened.
        this.database.assertNotMainThread();
        Cursor query = this.database.query(acquire);
        try {
            // column indexes looked up by name
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceCategoryId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deviceCategoryName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceBrandId");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "deviceBrandName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "deviceCodeNum");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deviceRegion");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "deviceName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "macAddress");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "virtualDeviceId");
            // Stays null when no row matches; when several rows match, only the first is read.
            VirtualDevice deviceInfo2 = null;
            if (query.moveToFirst()) {
                // A SQL NULL column gives a null field instead of going through getString.
                deviceInfo2 = new VirtualDevice(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9));
            }
            return deviceInfo2;
        } finally {
            // Runs even when reading a row throws, so the cursor is always closed before acquire
            // is released.
            query.close();
            acquire.release();
        }
    }

    /**
     * Inserts every given device inside one transaction. If any executeInsert throws,
     * endTransaction runs without the success mark and rolls back the rows already inserted in
     * this call.
     */
    @Override
    public final void insert(VirtualDevice... deviceInfo2Arr) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // one shared statement executed once per device
            DeviceInsertionAdapter adapter = this.insertionAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                // An empty array runs no statement, but the transaction still ends successfully.
                for (VirtualDevice deviceInfo2 : deviceInfo2Arr) {
                    adapter.bind(statement, deviceInfo2);
                    statement.executeInsert();
                }
            } finally {
                // In finally, so the statement is handed back through release even when a device fails
                // mid-loop.
                adapter.release(statement);
            }
            // Reached only when every device went through, while endTransaction below runs on every path,
            // including a throw.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Lists every device under one macAddress, ordered numerically by virtualDeviceId; a null
     * address matches nothing because "= NULL" is never true.
     */
    @Override
    public final ArrayList listByMacAddress(String str) {
        // The +1 makes SQLite compare the id as a number: "2" gives 3 and "10" gives 11, so 2
        // sorts first, where plain text order would put "10" first. Text with no leading number
        // counts as 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM Device where macAddress = (?) order by virtualDeviceId+1", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotMainThread();
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceCategoryId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deviceCategoryName");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceBrandId");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "deviceBrandName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "deviceCodeNum");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "deviceRegion");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "deviceName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "macAddress");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "virtualDeviceId");
            // Sized from the row count. No match gives an empty list, never null.
            ArrayList arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0 and
            // each row is read exactly once.
            while (query.moveToNext()) {
                arrayList.add(new VirtualDevice(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7), query.isNull(columnIndexOrThrow8) ? null : query.getString(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Updates the stored row whose key equals the device's own key; if there is none, handle
     * changes nothing, throws nothing, and the transaction still commits.
     */
    @Override
    public final void update(VirtualDevice deviceInfo2) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(deviceInfo2);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the row that the deletion adapter binds from the device; its SQL and bind positions
     * belong to DeviceDeletionAdapter.
     */
    @Override
    public final void delete(VirtualDevice deviceInfo2) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            DeviceDeletionAdapter adapter = this.deletionAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, deviceInfo2);
                statement.executeUpdateDelete();
            } finally {
                adapter.release(statement);
            }
            // Skipped if the delete throws, while endTransaction below still runs.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes rows by one address through the shared statement. Binding happens before the
     * transaction starts, and the same compiled statement is reused on the next call once
     * released.
     */
    @Override
    public final void deleteByMacAddress(String str) {
        this.database.assertNotMainThread();
        SharedSQLiteStatement query = this.deleteByMacQuery;
        SupportSQLiteStatement acquire = query.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.beginTransaction();
        try {
            // A throw here skips setTransactionSuccessful, so endTransaction rolls the delete
            // back.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Handed back last, after endTransaction, even when the delete throws.
            query.release(acquire);
        }
    }
}
