package com.app.lorderex.datastore;

import android.content.Context;

import aircon.DeviceCodeDao;
import aircon.DeviceDao;

import hardware.HardwareInfoDao;

import m4.Intrinsics;
import m4.Reflection;

import kotlin.casts.Unit;

import w0.RoomDatabase;

/**
 * One database per process, shared through the static instance and handed out by
 * Provider.getInstance.
 */
public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;

    public abstract DeviceDao deviceDao();

    public abstract DeviceCodeDao deviceCodeDao();

    public abstract HardwareInfoDao hardwareInfoDao();

    public static final class Provider {

        public static AppDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (AppDatabase.instance == null) {
                Object orCreateKotlinClass = Reflection.getOrCreateKotlinClass(AppDatabase.class);
                synchronized (orCreateKotlinClass) {
                    // Built from the application context so the long-lived database does not keep
                    // the calling activity alive.
                    Context applicationContext = context.getApplicationContext();
                    RoomDatabase.Builder builder = new RoomDatabase.Builder<>(applicationContext);
                    builder.f = true;
                    AppDatabase instance2 = (AppDatabase) builder.build();
                    AppDatabase.instance = instance2;
                    Unit unit = Unit.INSTANCE;
                }
            }
            return AppDatabase.instance;
        }
    }

}
