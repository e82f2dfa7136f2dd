/*
 * The routes screen, a RouteItem that only inflates fragment_routes.
 */
package com.jalberix.ordermanagement.ui.main;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;

public class RoutesFragment extends Fragment implements RouteItem {

    public RoutesFragment() {
        super(R.layout.fragment_routes);
    }
}
