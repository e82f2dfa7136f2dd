package com.jalberix.ordermanagement.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.model.order.Order;
import com.jalberix.ordermanagement.model.order.Params;

/**
 * One order's details, over the map on a large screen.
 */
public class OrderInfoFragment extends Fragment {

    /** The argument that holds the order, as JSON. */
    public static final String ARG_KEY = "order";
    public static final String ARG_COMPACT = "compact";
    public static final String ARG_POSITION = "position";
    public static final String ARG_PAGE = "page";
    public static final String ARG_FLAGS = "flags";

    /**
     * Static access, as in OrderInfoFragment.Companion.newInstance(...).
     */
    public static final Companion Companion = new Companion();

    public OrderInfoFragment() {
        super(R.layout.fragment_order_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads only ARG_KEY, so this screen finds its order only when newInstance was given
        // ARG_KEY as key.
        Order order = new Gson().fromJson(requireArguments().getString(ARG_KEY), Order.class);
        // An order without "p" leaves params null and the name shown empty.
        Params params = order.getParams();
        ((TextView) view.findViewById(R.id.orderName)).setText(params == null ? null : params.getName());
    }

    /**
     * Back with the order info open closes it and gives the map its input back; true, as Back
     * has then been dealt with.
     */
    public boolean handleBack() {
        ((HomeActivity) requireActivity()).getNavigator().resetOrderInfoView();
        // Always true: Back never goes past an open order info.
        return true;
    }

    public static final class Companion {

        /**
         * The single Companion instance is the only one.
         */
        private Companion() {
        }

        /** The arguments of an order info screen, the order stored under key. */
        public Bundle newInstance(String key, Order order, boolean compact, int position,
                                  int page, int flags, Bundle extras) {
            // Extras go in first, so the order and the four fixed arguments replace any extras
            // under the same keys.
            Bundle args = new Bundle();
            if (extras != null) {
                args.putAll(extras);
            }
            // Stored under the caller's key, not under ARG_KEY.
            args.putString(key, new Gson().toJson(order));
            args.putBoolean(ARG_COMPACT, compact);
            args.putInt(ARG_POSITION, position);
            args.putInt(ARG_PAGE, page);
            args.putInt(ARG_FLAGS, flags);
            return args;
        }
    }
}
