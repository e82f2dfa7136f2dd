package com.jalberix.ordermanagement.ui.h;

import com.jalberix.ordermanagement.R;

/**
 * The map of the orders paged through on a phone, shown in place of the orders list.
 */
public class PagerInfoMapFragment extends MapFragment {

    public PagerInfoMapFragment() {
        // Same touch handling as MapFragment, on its own layout.
        super(R.layout.fragment_pager_info_map);
    }
}
