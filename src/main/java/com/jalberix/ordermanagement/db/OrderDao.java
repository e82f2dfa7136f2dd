package com.jalberix.ordermanagement.db;

/**
 * Data access for the orders table, handed out by AppDatabase.getOrderDao().
 */
public interface OrderDao {
}
