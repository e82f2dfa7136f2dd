package com.jalberix.ordermanagement.ui.main;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.j.OrientationUtils;
import com.jalberix.ordermanagement.ui.HomeNavigator;
import com.jalberix.ordermanagement.ui.Navigation;

/**
 * The app's start: the orders list, and on a large screen the map beside it, switched by
 * HomeNavigator.
 */
public class HomeActivity extends FragmentActivity {

    private HomeNavigator navigator;
    /**
     * Starts as ORDERS, matching the first screen shown.
     */
    private Navigation navigation = Navigation.ORDERS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        navigator = new HomeNavigator(this);
        // On recreation the fragment manager restores the screens itself, and adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            navigator.showOrders();
            // Only the large layout shows the map beside the orders list at start.
            if (OrientationUtils.isTwoPaneLayout(this)) {
                navigator.showMap();
            }
        }
        refreshToolbar();
    }

    public HomeNavigator getNavigator() {
        return navigator;
    }

    @Override
    public void onBackPressed() {
        // Falls through to the activity's own Back when the navigator does not take it.
        if (!navigator.handleBackPressed()) {
            performDefaultBack();
        }
    }

    /** The activity's own Back, past the screens that HomeNavigator closes. */
    public void performDefaultBack() {
        // Calls super, so it never loops back into the navigator.
        super.onBackPressed();
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
        refreshToolbar();
    }

    /** Shows the action bar, named after the current screen. */
    public void refreshToolbar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(navigation.getTitle());
        // Shows the bar again even if a screen hid it.
        actionBar.show();
    }

    public void showMainControls(boolean show) {
        // GONE rather than INVISIBLE, so the controls give up their space.
        findViewById(R.id.mainControls).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
