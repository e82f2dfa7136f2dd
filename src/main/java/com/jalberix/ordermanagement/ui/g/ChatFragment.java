/*
 * A chat screen that only inflates fragment_chat.
 */
package com.jalberix.ordermanagement.ui.g;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;

public class ChatFragment extends Fragment {

    public ChatFragment() {
        super(R.layout.fragment_chat);
    }
}
