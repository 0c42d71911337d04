/*
 * Three entity adapters turn a HardwareInfo into INSERT, UPDATE and DELETE statements through
 * bindColumns, and reads go through query, which maps each cursor row back by column name. Every
 * write runs inside its own transaction, and every call, read or write, must be made off the main
 * thread.
 */
package hardware;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import aircon.HardwareInfo;

/**
 * Reads and writes rows of the HardwareInfo table, whose key is macAddress.
 */
public final class HardwareInfoDaoImpl implements HardwareInfoDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<HardwareInfo> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<HardwareInfo> deletionAdapter;
    public final EntityDeletionOrUpdateAdapter<HardwareInfo> updateAdapter;

    public HardwareInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<HardwareInfo>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `HardwareInfo` (`macAddress`,`modelNumber`,`hardwareNumber`,`version`,`token`,`remoteId`,`remoteName`,`masterKey`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, HardwareInfo info) {
                bindColumns(statement, info);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HardwareInfo>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `HardwareInfo` WHERE `macAddress` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, HardwareInfo info) {
                statement.bindString(1, info.macAddress);
            }
        };
        // Parameter 9 is the WHERE key and gets the same macAddress as column 1, so update finds
        // the row by the object's own MAC and cannot change it; an unknown MAC updates nothing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HardwareInfo>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `HardwareInfo` SET `macAddress` = ?,`modelNumber` = ?,`hardwareNumber` = ?,`version` = ?,`token` = ?,`remoteId` = ?,`remoteName` = ?,`masterKey` = ? WHERE `macAddress` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, HardwareInfo info) {
                bindColumns(statement, info);
                statement.bindString(9, info.macAddress);
            }
        };
    }

    // Binds the eight columns in table order; a null field is bound as SQL NULL.
    static void bindColumns(SupportSQLiteStatement statement, HardwareInfo info) {
        // Fields map onto columns by position: deviceName to modelNumber, deviceCode to
        // hardwareNumber, firmwareVersion to version, region to remoteId and brandName to
        // remoteName; the others share their column's name.
        String[] values = {info.macAddress, info.deviceName, info.deviceCode, info.firmwareVersion, info.token, info.region,
                info.brandName, info.masterKey};
        // Statement indexes start at 1, hence i + 1.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    public final List<HardwareInfo> getAll() {
        return query("SELECT * FROM HardwareInfo");
    }

    @Override
    public final HardwareInfo findByMacAddress(String mac) {
        List<HardwareInfo> found = query("SELECT * FROM HardwareInfo WHERE macAddress = (?)", mac);
        // macAddress is the key, so at most one row matches; none gives null.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public final void insert(HardwareInfo... infos) {
        // Room's check: throws on the main thread unless the database allows main-thread queries.
        this.database.assertNotMainThread();
        // One transaction for all rows: if any insert fails, none of them stay.
        this.database.runInTransaction(() -> this.insertionAdapter.insert(infos));
    }

    @Override
    public final void update(HardwareInfo info) {
        this.database.assertNotMainThread();
        this.database.runInTransaction(() -> this.updateAdapter.handle(info));
    }

    @Override
    public final void delete(HardwareInfo info) {
        this.database.assertNotMainThread();
        this.database.runInTransaction(() -> this.deletionAdapter.handle(info));
    }

    private List<HardwareInfo> query(String sql, String... args) {
        // acquire takes a pooled statement sized for the arguments; the finally releases it and
        // closes the cursor even when reading throws.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            statement.bindString(i + 1, args[i]);
        }
        this.database.assertNotMainThread();
        Cursor cursor = this.database.query(statement);
        try {
            ArrayList<HardwareInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are passed in this order, remoteName fifth ahead of token and remoteId;
                // it has to match the HardwareInfo constructor's parameters.
                result.add(new HardwareInfo(column(cursor, "macAddress"), column(cursor, "modelNumber"),
                        column(cursor, "hardwareNumber"), column(cursor, "version"), column(cursor, "remoteName"),
                        column(cursor, "token"), column(cursor, "remoteId"), column(cursor, "masterKey")));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static String column(Cursor cursor, String name) {
        // Looks the column up by name, so the column order of SELECT * does not matter; a missing
        // column throws.
        return cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, name));
    }
}
