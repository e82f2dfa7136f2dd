/*
 * Ties each home screen to the fragment class that shows it and the string resource that titles
 * it. HomeActivity.setNavigation stores one constant, and refreshToolbar puts its title in the
 * action bar.
 */
package com.jalberix.ordermanagement.ui;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.ui.g.ChatFragment;
import com.jalberix.ordermanagement.ui.h.MapFragment;
import com.jalberix.ordermanagement.ui.h.PagerInfoMapFragment;
import com.jalberix.ordermanagement.ui.h.SignatureFragment;
import com.jalberix.ordermanagement.ui.main.OrderInfoFragment;
import com.jalberix.ordermanagement.ui.main.OrdersFragment;
import com.jalberix.ordermanagement.ui.main.RoutesFragment;

/**
 * The home screens. Each constant's name is its fragment's tag in HomeNavigator.
 */
public enum Navigation {
    ROUTES(RoutesFragment.class, R.string.routes),
    ORDERS(OrdersFragment.class, R.string.orders),
    CHAT(ChatFragment.class, R.string.chat),
    MAP(MapFragment.class, R.string.map),
    ORDER_INFO(OrderInfoFragment.class, R.string.order_info),
    PAGER_INFO_MAP(PagerInfoMapFragment.class, R.string.pager_info_map),
    SIGNATURE(SignatureFragment.class, R.string.signature);

    /**
     * The class the screen's fragment is made from; any Fragment subclass fits the bound.
     */
    private final Class<? extends Fragment> fragment;
    /**
     * A string resource id, not text: ActionBar.setTitle(int) resolves it, which is how ORDERS
     * reads as "Orders" in the tests.
     */
    private final int title;

    Navigation(Class<? extends Fragment> fragment, int title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    /** The screen's name, for the action bar. */
    public int getTitle() {
        return title;
    }
}
