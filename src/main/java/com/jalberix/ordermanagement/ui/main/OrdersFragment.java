/*
 * The orders list screen, a ListItem that only inflates fragment_orders.
 */
package com.jalberix.ordermanagement.ui.main;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;

public class OrdersFragment extends Fragment implements ListItem {

    public OrdersFragment() {
        super(R.layout.fragment_orders);
    }
}
