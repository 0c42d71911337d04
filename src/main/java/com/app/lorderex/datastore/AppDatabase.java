/*
 * Keeps one Room database, named by DATABASE_NAME, for the whole process and hands out its three
 * DAOs. Callers go through getInstance, which builds the database under a lock on first use and
 * returns the same object on every later call.
 */
package com.app.lorderex.datastore;

import android.content.Context;

import aircon.DeviceCodeDao;
import aircon.DeviceInfoDao;

import hardware.HardwareInfoDao;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.Unit;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "AppDatabase";

    /**
     * Null until the first getInstance call, and written only inside Provider's lock.
     */
    public static AppDatabase instance;

    // deviceDao() keeps the IR codes and deviceCodeDao() the devices, as the screens call them.
    public abstract DeviceCodeDao deviceDao();

    public abstract DeviceInfoDao deviceCodeDao();

    public abstract HardwareInfoDao hardwareInfoDao();

    public static final class Provider {

        public static AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (AppDatabase.instance == null) {
                // The lock is the Kotlin class object for AppDatabase, so every caller locks the
                // same object.
                Object orCreateKotlinClass = Reflection.getOrCreateKotlinClass(AppDatabase.class);
                synchronized (orCreateKotlinClass) {
                    // Checked again under the lock, so a thread that waited here keeps the instance
                    // the first one built.
                    if (AppDatabase.instance == null) {
                        // Building from the application context keeps the database from holding on
                        // to the calling Activity.
                        Context applicationContext = context.getApplicationContext();
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(applicationContext, AppDatabase.class, DATABASE_NAME);
                        // Queries may run on the UI thread; without this, Room throws when one
                        // does.
                        builder.allowMainThreadQueries();
                        AppDatabase instance2 = (AppDatabase) builder.build();
                        AppDatabase.instance = instance2;
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return AppDatabase.instance;
        }
    }

    public static AppDatabase getInstance(Context context) {
        return Provider.getInstance(context);
    }

}
