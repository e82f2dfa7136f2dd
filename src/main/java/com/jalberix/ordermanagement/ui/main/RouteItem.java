package com.jalberix.ordermanagement.ui.main;

/**
 * A screen that shows routes.
 */
public interface RouteItem {
}
