/*
 * Shows the signature screen for one order. newInstance packs the order's name, whether to show
 * it, and an orientation into the fragment's arguments. onCreate applies that orientation to the
 * host activity. onViewCreated then either writes the name into signatureTitle or hides that view.
 */
package com.jalberix.ordermanagement.ui.h;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;

/**
 * The signature screen for one order, shown in the orientation it is given.
 */
public class SignatureFragment extends Fragment {

    private static final String ARG_NAME = "name";
    private static final String ARG_SHOW_TITLE = "show_title";
    private static final String ARG_ORIENTATION = "orientation";

    public SignatureFragment() {
        super(R.layout.fragment_signature);
    }

    public static SignatureFragment newInstance(String name, boolean showTitle, int orientation) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        args.putInt(ARG_ORIENTATION, orientation);
        SignatureFragment fragment = new SignatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any view exists, so the activity turns before the layout is
        // built; this fragment never resets it, so the request stays on the activity after the
        // fragment is gone.
        requireActivity().setRequestedOrientation(requireArguments().getInt(ARG_ORIENTATION));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.signatureTitle);
        if (requireArguments().getBoolean(ARG_SHOW_TITLE)) {
            title.setText(requireArguments().getString(ARG_NAME));
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no space in the layout.
            title.setVisibility(View.GONE);
        }
    }
}
