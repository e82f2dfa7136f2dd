package com.jalberix.ordermanagement.ui.main;

/**
 * A screen that shows orders: the orders list and the maps.
 */
public interface ListItem {
}
