package com.jalberix.ordermanagement.db;

import androidx.room.RoomDatabase;

/**
 * The implementation of OrderDao on the database that AppDatabase_Impl hands it.
 */
public final class OrderDaoImpl implements OrderDao {
  /**
   * The database this DAO runs on, fixed at construction.
   */
  private final RoomDatabase __db;

  public OrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }
}
