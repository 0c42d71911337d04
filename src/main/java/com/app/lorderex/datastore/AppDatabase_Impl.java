/*
 * Builds the SQLite schema behind AppDatabase as three tables. HardwareInfo is keyed by
 * macAddress, Device by the pair macAddress and virtualDeviceId, and DeviceCode rows point at a
 * Device through that pair and are deleted with it. Room calls createOpenHelper, whose delegate
 * creates, drops, opens and validates the tables. Each of the three DAO getters builds its
 * implementation lazily, once per database object. createInvalidationTracker, clearAllTables and
 * the validation each name the same three tables, so a new table has to be added to all of them.
 */
package com.app.lorderex.datastore;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import aircon.DeviceCodeDao;
import aircon.DeviceCodeDaoImpl;
import aircon.DeviceInfoDao;
import aircon.DeviceDaoImpl;

import hardware.HardwareInfoDao;
import hardware.HardwareInfoDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.TableInfo;

// Room-generated implementation of AppDatabase.
@SuppressWarnings("ALL")
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Written to room_master_table when the tables are created and compared with the stored value
     * on each open. Room fails the open when the two differ, so this hash has to change whenever
     * the schema does.
     */
    private static final String IDENTITY_HASH = "c4f3a1d2e5b6978a0b1c2d3e4f5a6b7c";

    /**
     * volatile so that the unlocked first read in each getter sees either null or a fully built
     * DAO.
     */
    public volatile HardwareInfoDaoImpl hardwareInfoDaoImpl;

    /**
     * Backs deviceDao(), not deviceCodeDao(); each field is paired with the getter of the other
     * name.
     */
    public volatile DeviceCodeDaoImpl deviceCodeDaoImpl;

    /**
     * Backs deviceCodeDao(), which returns it as a DeviceInfoDao.
     */
    public volatile DeviceDaoImpl deviceDaoImpl;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Schema version 1. The identity hash is passed twice below, as the current hash and as
        // the legacy one.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column here must match onValidateSchema in name, type, NOT NULL and key
                // position, or opening an existing file fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `HardwareInfo` (`macAddress` TEXT NOT NULL, `modelNumber` TEXT, `hardwareNumber` TEXT, `version` TEXT, `token` TEXT, `remoteId` TEXT, `remoteName` TEXT, `masterKey` TEXT, PRIMARY KEY(`macAddress`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`deviceCategoryId` TEXT, `deviceCategoryName` TEXT, `deviceBrandId` TEXT, `deviceBrandName` TEXT, `deviceCodeNum` TEXT, `deviceRegion` TEXT, `deviceName` TEXT, `macAddress` TEXT NOT NULL, `virtualDeviceId` TEXT NOT NULL, PRIMARY KEY(`macAddress`, `virtualDeviceId`))");
                // codeId is AUTOINCREMENT, so SQLite never reuses the id of a deleted code. The
                // foreign key names the same two columns, in the same order, as Device's primary
                // key. Deleting a Device row removes its codes through ON DELETE CASCADE.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceCode` (`macAddress` TEXT NOT NULL, `virtualDeviceId` TEXT NOT NULL, `codeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `codeNum` TEXT, `codeType` TEXT, `keyId` TEXT, `irData` TEXT, `stPower` TEXT, `stMode` TEXT, `stFan` TEXT, `stTemp` TEXT, `stSwing` TEXT, `stSwingH` TEXT, `isPrimary` INTEGER, FOREIGN KEY(`macAddress`, `virtualDeviceId`) REFERENCES `Device`(`macAddress`, `virtualDeviceId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The master table holds the identity hash that later opens compare against.
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The child table is dropped first, the reverse of creation order.
                _db.execSQL("DROP TABLE IF EXISTS `DeviceCode`");
                _db.execSQL("DROP TABLE IF EXISTS `Device`");
                _db.execSQL("DROP TABLE IF EXISTS `HardwareInfo`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            // The CASCADE from Device to DeviceCode only works with foreign keys switched on.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open handle in RoomDatabase's mDatabase before the invalidation
                // tracker is set up on it.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // For each table, this builds the expected TableInfo, reads the live table with
                // TableInfo.read and, at the first mismatch, returns a failed result that prints
                // both. Tables are checked in the order HardwareInfo, Device, DeviceCode. The
                // fourth Column argument is the primary-key position, where 0 means the column is
                // not in the key.
                final HashMap<String, TableInfo.Column> _columnsHardwareInfo = new HashMap<String, TableInfo.Column>(8);
                _columnsHardwareInfo.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("modelNumber", new TableInfo.Column("modelNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("hardwareNumber", new TableInfo.Column("hardwareNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("remoteId", new TableInfo.Column("remoteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("remoteName", new TableInfo.Column("remoteName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHardwareInfo.put("masterKey", new TableInfo.Column("masterKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The sets are empty because HardwareInfo has no foreign keys or indices, so the
                // live table must have none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysHardwareInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHardwareInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHardwareInfo = new TableInfo("HardwareInfo", _columnsHardwareInfo, _foreignKeysHardwareInfo, _indicesHardwareInfo);
                final TableInfo _existingHardwareInfo = TableInfo.read(_db, "HardwareInfo");
                // equals compares the columns, foreign keys and indices together.
                if (! _infoHardwareInfo.equals(_existingHardwareInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "HardwareInfo(com.app.lorderex.datastore.HardwareInfo).\n"
                            + " Expected:\n" + _infoHardwareInfo + "\n"
                            + " Found:\n" + _existingHardwareInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(9);
                _columnsDevice.put("deviceCategoryId", new TableInfo.Column("deviceCategoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceCategoryName", new TableInfo.Column("deviceCategoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceBrandId", new TableInfo.Column("deviceBrandId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceBrandName", new TableInfo.Column("deviceBrandName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceCodeNum", new TableInfo.Column("deviceCodeNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceRegion", new TableInfo.Column("deviceRegion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // virtualDeviceId at 2, after macAddress at 1, matches PRIMARY KEY(macAddress,
                // virtualDeviceId); swapping the numbers fails validation even though both columns
                // exist.
                _columnsDevice.put("virtualDeviceId", new TableInfo.Column("virtualDeviceId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDevice = new TableInfo("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
                final TableInfo _existingDevice = TableInfo.read(_db, "Device");
                if (! _infoDevice.equals(_existingDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "Device(com.app.lorderex.datastore.Device).\n"
                            + " Expected:\n" + _infoDevice + "\n"
                            + " Found:\n" + _existingDevice);
                }
                final HashMap<String, TableInfo.Column> _columnsDeviceCode = new HashMap<String, TableInfo.Column>(14);
                // Position 0 here, because in DeviceCode these two columns form only the foreign
                // key; codeId alone is the primary key.
                _columnsDeviceCode.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("virtualDeviceId", new TableInfo.Column("virtualDeviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("codeId", new TableInfo.Column("codeId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("codeNum", new TableInfo.Column("codeNum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("codeType", new TableInfo.Column("codeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("keyId", new TableInfo.Column("keyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("irData", new TableInfo.Column("irData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stPower", new TableInfo.Column("stPower", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stMode", new TableInfo.Column("stMode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stFan", new TableInfo.Column("stFan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stTemp", new TableInfo.Column("stTemp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stSwing", new TableInfo.Column("stSwing", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("stSwingH", new TableInfo.Column("stSwingH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDeviceCode.put("isPrimary", new TableInfo.Column("isPrimary", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceCode = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments are the referenced table, the ON DELETE action, the ON UPDATE
                // action, then the local and the referenced columns in matching order.
                _foreignKeysDeviceCode.add(new TableInfo.ForeignKey("Device", "CASCADE", "NO ACTION", Arrays.asList("macAddress", "virtualDeviceId"), Arrays.asList("macAddress", "virtualDeviceId")));
                final HashSet<TableInfo.Index> _indicesDeviceCode = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDeviceCode = new TableInfo("DeviceCode", _columnsDeviceCode, _foreignKeysDeviceCode, _indicesDeviceCode);
                final TableInfo _existingDeviceCode = TableInfo.read(_db, "DeviceCode");
                if (! _infoDeviceCode.equals(_existingDeviceCode)) {
                    return new RoomOpenHelper.ValidationResult(false, "DeviceCode(com.app.lorderex.datastore.DeviceCode).\n"
                            + " Expected:\n" + _infoDeviceCode + "\n"
                            + " Found:\n" + _existingDeviceCode);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final Context _context = config.context;
        // A configuration without a context cannot open a database file, so this fails early with
        // IllegalArgumentException.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Null check on the configured helper factory.
        ((FrameworkSQLiteOpenHelperFactory) config.sqliteOpenHelperFactory).getClass();
        // config.name is the database file name; AppDatabase passes DATABASE_NAME.
        final SupportSQLiteOpenHelper _helper = new FrameworkSQLiteOpenHelper(_context, config.name, _openCallback, false);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers are told only about writes to the tables named here. There are no shadow
        // tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HardwareInfo","Device","DeviceCode");
    }

    @Override
    public final void clearAllTables() {
        // All three deletes run in one transaction. setTransactionSuccessful is reached only if
        // every delete succeeds, and endTransaction in finally rolls back otherwise. DeviceCode is
        // emptied before Device, child before parent.
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            _db.execSQL("DELETE FROM `DeviceCode`");
            _db.execSQL("DELETE FROM `Device`");
            _db.execSQL("DELETE FROM `HardwareInfo`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto-migrations at version 1.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO is registered with an empty list, so none of them needs a type converter.
        final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(HardwareInfoDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DeviceCodeDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(DeviceInfoDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final DeviceInfoDao deviceCodeDao() {
        // Fast path without the lock. The second null check inside synchronized(this) stops two
        // threads that both saw null from each creating a DAO.
        if (deviceDaoImpl != null) {
            return deviceDaoImpl;
        } else {
            synchronized(this) {
                if(deviceDaoImpl == null) {
                    deviceDaoImpl = new DeviceDaoImpl(this);
                }

                return deviceDaoImpl;
            }
        }
    }

    /**
     * Same lazy single-instance pattern as deviceCodeDao.
     */
    @Override
    public final DeviceCodeDao deviceDao() {
        if (deviceCodeDaoImpl != null) {
            return deviceCodeDaoImpl;
        } else {
            synchronized(this) {
                if(deviceCodeDaoImpl == null) {
                    deviceCodeDaoImpl = new DeviceCodeDaoImpl(this);
                }

                return deviceCodeDaoImpl;
            }
        }
    }

    @Override
    public final HardwareInfoDao hardwareInfoDao() {
        if (hardwareInfoDaoImpl != null) {
            return hardwareInfoDaoImpl;
        } else {
            synchronized(this) {
                if(hardwareInfoDaoImpl == null) {
                    hardwareInfoDaoImpl = new HardwareInfoDaoImpl(this);
                }

                return hardwareInfoDaoImpl;
            }
        }
    }
}
