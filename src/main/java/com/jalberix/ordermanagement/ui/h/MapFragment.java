package com.jalberix.ordermanagement.ui.h;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.ui.main.ListItem;

/**
 * The map: a drag pans it while it is interactive.
 */
public class MapFragment extends Fragment implements ListItem {

    /**
     * Kept in a field so a view created after setInteractive still gets the setting.
     */
    private boolean interactive = true;
    private float lastX;
    private float lastY;

    public MapFragment() {
        this(R.layout.fragment_map);
    }

    protected MapFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A disabled view's touch listener is not called, so the map takes no input then.
        view.setEnabled(interactive);
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Pans by the finger's travel since the last event: moving from x 50 to x 20
                // scrolls 30 to the right.
                v.scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
            }
            // Updated on every event, so ACTION_DOWN sets the starting point of a drag.
            lastX = event.getX();
            lastY = event.getY();
            // Consumes every event, so touches never reach the views under the map.
            return true;
        });
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        // Before onViewCreated, or after the view is gone, only the field changes.
        if (getView() != null) {
            getView().setEnabled(interactive);
        }
    }

    /** Back to how the map opened: interactive and not panned. */
    public void reset() {
        setInteractive(true);
        if (getView() != null) {
            // Undoes all panning done by the touch listener.
            getView().scrollTo(0, 0);
        }
    }
}
