package com.jalberix.ordermanagement.db;

import androidx.room.RoomDatabase;

/**
 * The app's Room database, with the orders and routes tables. Room finds its implementation,
 * AppDatabase_Impl, beside it.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Repeated calls return the same DAO, as AppDatabaseTest checks.
     */
    public abstract OrderDao getOrderDao();
}
