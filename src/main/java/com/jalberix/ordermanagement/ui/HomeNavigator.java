/*
 * Drives the home screen's fragments through the activity's support FragmentManager, using the
 * names of Navigation constants as fragment tags. Each find method looks a fragment up by its tag,
 * and most show methods add a new one built from the Navigation entry's class when none is found,
 * or show the existing one otherwise. The order info, signature and chat screens, and the
 * visibility checks for map, chat, order info and signature, act only when OrientationUtils
 * reports a two-pane layout. The pager map checks act only in single-pane. handleBackPressed tests
 * the screens in a fixed priority and closes the first one that matches, using the private back
 * helpers. showOrderInfo keeps its last arguments in fields.
 */
package com.jalberix.ordermanagement.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.j.OrientationUtils;
import com.jalberix.ordermanagement.j.WindowUtils;
import com.jalberix.ordermanagement.model.order.Order;
import com.jalberix.ordermanagement.model.order.Params;
import com.jalberix.ordermanagement.ui.g.ChatFragment;
import com.jalberix.ordermanagement.ui.h.MapFragment;
import com.jalberix.ordermanagement.ui.h.PagerInfoMapFragment;
import com.jalberix.ordermanagement.ui.h.SignatureFragment;
import com.jalberix.ordermanagement.ui.main.HomeActivity;
import com.jalberix.ordermanagement.ui.main.ListItem;
import com.jalberix.ordermanagement.ui.main.OrderInfoFragment;
import com.jalberix.ordermanagement.ui.main.OrdersFragment;
import com.jalberix.ordermanagement.ui.main.RouteItem;
import com.jalberix.ordermanagement.ui.main.RoutesFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

public final class HomeNavigator {

    /**
     * Host whose support fragment manager receives every transaction; it also takes the
     * navigation, toolbar and default-back calls.
     */
    private final HomeActivity activity;

    /**
     * Last order, position and compact flag given to showOrderInfo, stored even when the order is
     * null.
     */
    private Order order;
    private int position;

    private boolean compact;

    public HomeNavigator(HomeActivity activity) {
        // Rejects a null activity before any field is assigned.
        Intrinsics.checkNotNullParameter(activity, "activity");

        this.activity = activity;
    }

    private final void backFromChat() {
        // The chat is removed and the map reattached before the activity's controls and toolbar
        // are restored.
        dismissChat();
        activity.showMainControls(true);
        activity.refreshToolbar();
    }

    private final void backFromOrderInfo() {
        // Passes force=false so the order info fragment gets the first chance to consume back.
        // This is reached only after isOrderInfoVisible returned true, so the lookup in
        // navigateBack finds a fragment.
        navigateBack(false);
    }

    private final void openRoutes() {
        // Hides orders and then adds or shows routes in fragmentContainer, and reports ROUTES to
        // the activity.
        hideOrders();
        showRoutes();
        activity.setNavigation(Navigation.ROUTES);
    }

    private final void backFromPagerMap() {
        // Only called after isPagerInfoMapAdded returned true, so the lookup normally succeeds.
        // The fragment is reset before it is removed, and then the orders list returns as the
        // current screen.
        MapFragment pagerInfoMap = this.findPagerInfoMap();
        if (pagerInfoMap == null) {
            Intrinsics.throwNpe();
        }

        pagerInfoMap.reset();
        removePagerInfoMap();
        showOrders();
        activity.setNavigation(Navigation.ORDERS);
    }

    private final void backFromSignature() {
        // Hiding the signature also makes the map interactive again. The order info beneath it is
        // hidden too, so one back press closes both.
        hideSignature();
        hideOrderInfo();
    }

    /**
     * Accepts null so the remove wrappers can pass a lookup result straight through. commit()
     * schedules the removal rather than running it at once.
     */
    private final void removeFragment(Fragment fragment) {
        if (fragment != null) {
            fragmentManager().beginTransaction().remove(fragment).commit();
        }

    }


    private final FragmentManager fragmentManager() {
        return this.activity.getSupportFragmentManager();
    }

    /**
     * Goes through the manager's FragmentFactory with the activity's class loader, so a custom
     * factory set on the manager is honoured. className comes from
     * Navigation.getFragment().getName().
     */
    private final Fragment instantiateFragment(FragmentManager manager, String className) {
        return manager.getFragmentFactory().instantiate(this.activity.getClassLoader(), className);
    }

    public final void navigateBack(boolean force) {
        // With force=true the order info fragment is skipped and the activity's default back
        // always runs. With force=false an order info fragment must exist, or a
        // NullPointerException is thrown. Default back then runs only when handleBack returns
        // false.
        boolean result = false;
        if (!force) {
            OrderInfoFragment orderInfo = this.findOrderInfo();
            if (orderInfo == null) {
                Intrinsics.throwNpe();
            }

            result = orderInfo.handleBack();
        }

        if (!result) {
            activity.performDefaultBack();
        }

    }

    public final void dismissChat() {
        // Chat removal and map reattachment share one transaction, undoing showChat's detach. When
        // a chat exists the map must exist too.
        ChatFragment chat = this.findChat();
        if (chat != null) {
            MapFragment map = this.findMap();
            FragmentTransaction transaction = this.fragmentManager().beginTransaction().remove(chat);
            if (map == null) {
                Intrinsics.throwNpe();
            }

            transaction.attach(map).commit();
        }

        // Runs even when no chat was found, undoing the landscape request made in showChat.
        OrientationUtils.restoreOrientation(activity);
    }

    public final void hideMap() {
        MapFragment map = this.findMap();
        if (map != null) {
            this.fragmentManager().beginTransaction().hide(map).commit();
        }

    }

    /**
     * Turns map interaction back on and hides, without removing, the order info. The fragment
     * stays findable by tag for later attach or replacement.
     */
    public final void resetOrderInfoView() {
        if (this.findMap() != null) {
            MapFragment map = this.findMap();
            if (map == null) {
                Intrinsics.throwNpe();
            }

            map.setInteractive(true);
        }

        OrderInfoFragment fragment = this.findOrderInfo();
        if (fragment != null) {
            this.fragmentManager().beginTransaction().hide(fragment).commit();
        }

    }

    public final void hideOrders() {
        OrdersFragment orders = this.findOrders();
        if (orders != null) {
            this.fragmentManager().beginTransaction().hide(orders).commit();
        }

    }

    public final void hideSignature() {
        // Same pattern as resetOrderInfoView, applied to the signature fragment.
        if (this.findMap() != null) {
            MapFragment map = this.findMap();
            if (map == null) {
                Intrinsics.throwNpe();
            }

            map.setInteractive(true);
        }

        SignatureFragment fragment = this.findSignature();
        if (fragment != null) {
            this.fragmentManager().beginTransaction().hide(fragment).commit();
        }

    }

    public final void showChat() {
        // Single-pane does nothing here. In two-pane the screen is locked to sensor landscape and
        // the map is detached, keeping it in the manager so dismissChat can reattach it. The chat
        // takes rightContainer, the map's container. A map must already exist, or a
        // NullPointerException is thrown.
        if (OrientationUtils.isTwoPaneLayout(activity)) {
            activity.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            MapFragment map = this.findMap();
            FragmentTransaction transaction = this.fragmentManager().beginTransaction();
            if (map == null) {
                Intrinsics.throwNpe();
            }

            transaction.detach(map);
            ChatFragment chat = this.findChat();
            if (chat == null) {

                FragmentManager manager = this.fragmentManager();
                Navigation navigation = Navigation.CHAT;
                String className = navigation.getFragment().getName();
                transaction.add(R.id.rightContainer, this.instantiateFragment(manager, className), navigation.name());
            } else {
                transaction.show(chat);
            }

            transaction.commit();
        }


    }

    public final void showMap() {
        // Add-or-show. The first call adds the map to rightContainer under the MAP tag, and later
        // calls only unhide it.
        FragmentTransaction transaction = this.fragmentManager().beginTransaction();
        MapFragment map = this.findMap();
        if (map == null) {

            FragmentManager manager = this.fragmentManager();
            Navigation navigation = Navigation.MAP;
            String className = navigation.getFragment().getName();
            transaction.add(R.id.rightContainer, this.instantiateFragment(manager, className), navigation.name());
        } else {
            transaction.show(map);
        }

        transaction.commit();

    }

    public final void showOrderInfo(Order order, boolean compact, int position) {

        // The fields are assigned before the null check, so a null order still replaces the
        // previous values and then returns.
        this.order = order;
        this.compact = compact;
        this.position = position;
        if (this.order == null) {
            return;
        }
        if (OrientationUtils.isTwoPaneLayout(activity)) {

            // Map touch is disabled while the order info covers it, and resetOrderInfoView turns
            // it back on.
            if (this.findMap() != null) {
                MapFragment map = this.findMap();
                if (map == null) {
                    Intrinsics.throwNpe();
                }
                map.setInteractive(false);
            }
            Fragment fragment = new OrderInfoFragment();

            // The argument bundle carries the key, the stored order, the compact flag and the
            // position.
            Bundle args = OrderInfoFragment.Companion.newInstance(
                    OrderInfoFragment.ARG_KEY, this.order, this.compact, this.position, 0, 8, null
            );
            fragment.setArguments(args);
            // The previous order's info, if any, is removed, so only one ORDER_INFO fragment exists.
            FragmentTransaction transaction = fragmentManager().beginTransaction();
            OrderInfoFragment previous = this.findOrderInfo();
            if (previous != null) {
                transaction.remove(previous);
            }
            // Order info goes into topContainer under the ORDER_INFO tag, which findOrderInfo and
            // the visibility checks rely on.
            transaction.add(
                    R.id.topContainer,
                    fragment,
                    Navigation.ORDER_INFO.name()
            ).commit();
        }


    }


    public final void showOrders() {
        Log.e("---", "setupOrdersListFragment()");
        // Orders, routes and the pager map all live in fragmentContainer. Which one the user sees
        // depends on the hide and show calls made around them.
        FragmentTransaction transaction = this.fragmentManager().beginTransaction();
        OrdersFragment orders = this.findOrders();
        if (orders == null) {

            FragmentManager manager = this.fragmentManager();
            Navigation navigation = Navigation.ORDERS;
            String className = navigation.getFragment().getName();
            transaction.add(R.id.fragmentContainer, this.instantiateFragment(manager, className), navigation.name());


        } else {
            transaction.show(orders);
        }

        transaction.commit();
    }

    public final void showPagerInfoMap() {
        // Add-or-show for the single-pane pager map, under the PAGER_INFO_MAP tag.
        FragmentTransaction transaction = this.fragmentManager().beginTransaction();
        PagerInfoMapFragment pagerInfoMap = this.findPagerInfoMap();
        if (pagerInfoMap == null) {

            FragmentManager manager = this.fragmentManager();
            Navigation navigation = Navigation.PAGER_INFO_MAP;
            String className = navigation.getFragment().getName();
            transaction.add(R.id.fragmentContainer, this.instantiateFragment(manager, className), navigation.name());
        } else {
            transaction.show(pagerInfoMap);
        }

        transaction.commit();
    }

    public final void showRoutes() {
        Log.e("---", "setupRoutesListFragment()");
        // Orders are hidden in their own transaction, committed before the routes transaction is
        // built.
        OrdersFragment orders = this.findOrders();
        if (orders != null) {
            Log.e("---", "fragmento != null()");
            this.fragmentManager().beginTransaction().hide(orders).commit();
        }

        FragmentTransaction transaction = this.fragmentManager().beginTransaction();
        RoutesFragment routes = this.findRoutes();
        if (routes == null) {
            FragmentManager manager = this.fragmentManager();
            Navigation navigation = Navigation.ROUTES;
            String className = navigation.getFragment().getName();
            transaction.add(R.id.fragmentContainer, this.instantiateFragment(manager, className), navigation.name());
        } else {
            transaction.show(routes);
        }

        transaction.commit();
    }

    public final void showSignature(Order order, boolean showTitle) {
        // Requires a non-null order, and its params must also be non-null or a
        // NullPointerException is thrown before anything is added.
        Intrinsics.checkNotNullParameter(order, "order");
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            if (this.findMap() != null) {
                MapFragment map = this.findMap();
                if (map == null) {
                    Intrinsics.throwNpe();
                }
                map.setInteractive(false);
            }

            // sensor portrait or sensor landscape matching the current configuration
            int orientation;
            // The requested orientation is handed to the signature fragment. Either it follows the
            // live configuration (portrait gives SCREEN_ORIENTATION_SENSOR_PORTRAIT, landscape
            // gives SCREEN_ORIENTATION_SENSOR_LANDSCAPE) or it takes the value OrientationUtils
            // reports as locked.
            if (OrientationUtils.followsDeviceOrientation(activity)) {
                // Portrait maps to sensor portrait. Anything else, including undefined, maps to
                // sensor landscape.
                if (activity.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
                    orientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                } else {
                    orientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                }
            } else {
                orientation = OrientationUtils.getLockedOrientation(activity);
            }

            FragmentTransaction transaction = fragmentManager().beginTransaction();
            Params params = order.getParams();
            if (params == null) {
                Intrinsics.throwNpe();
            }

            // The signature is added to topContainer under the SIGNATURE tag, with the params
            // name, the title flag and the chosen orientation.
            transaction.add(
                    R.id.topContainer, SignatureFragment.newInstance(params.getName(),
                            showTitle, orientation), Navigation.SIGNATURE.name()
            ).commit();
        }

    }

    public final void restoreOrderInfo() {
        // Reattaches a fragment that detachOrderInfo took off screen, and does nothing when none
        // is registered.
        OrderInfoFragment fragment = this.findOrderInfo();
        if (fragment != null) {
            fragmentManager().beginTransaction().attach(fragment).commit();
        }

    }

    public final void hideOrderInfo() {
        OrderInfoFragment fragment = this.findOrderInfo();
        if (fragment != null) {
            fragmentManager().beginTransaction().hide(fragment).commit();
        }

    }

    /**
     * Each remove wrapper tolerates a missing fragment through removeFragment's null check.
     */
    public final void removeOrders() {
        removeFragment(this.findOrders());
    }

    public final void removePagerInfoMap() {
        removeFragment(this.findPagerInfoMap());
    }

    public final void removeRoutes() {
        removeFragment(this.findRoutes());
    }

    public final ChatFragment findChat() {
        // Each find casts the tag lookup to the class registered for that Navigation entry. It
        // returns null when no fragment carries the tag, including after removal.
        return (ChatFragment) this.fragmentManager().findFragmentByTag(Navigation.CHAT.name());
    }

    public final MapFragment findMap() {
        return (MapFragment) this.fragmentManager().findFragmentByTag(Navigation.MAP.name());
    }

    public final OrderInfoFragment findOrderInfo() {
        return (OrderInfoFragment) this.fragmentManager().findFragmentByTag(Navigation.ORDER_INFO.name());
    }

    public final OrdersFragment findOrders() {
        return (OrdersFragment) this.fragmentManager().findFragmentByTag(Navigation.ORDERS.name());
    }

    /**
     * Orders is included whenever it is found, visible or not. The pager map and map are included
     * only when visible, which needs single-pane and two-pane layout respectively.
     */
    public final List<ListItem> collectVisibleFragments() {
        // The list order is fixed as orders, pager map, map. Each added fragment must also be a
        // ListItem. For example, two-pane with orders hidden and the map shown gives [orders,
        // map].
        List<ListItem> ret = new ArrayList<>();
        if (this.findOrders() != null) {
            ret.add(this.findOrders());
        }
        if (this.isPagerInfoMapVisible()) {
            ret.add(this.findPagerInfoMap());
        }
        if (this.isMapVisible()) {
            ret.add(this.findMap());
        }
        Log.e("---", ret.toString());
        return ret;
    }

    public final PagerInfoMapFragment findPagerInfoMap() {
        return (PagerInfoMapFragment) this.fragmentManager().findFragmentByTag(Navigation.PAGER_INFO_MAP.name());
    }

    public final RoutesFragment findRoutes() {
        return (RoutesFragment) this.fragmentManager().findFragmentByTag(Navigation.ROUTES.name());
    }

    public final List<RouteItem> collectRouteFragments() {
        // Holds zero or one element: the routes fragment when it is registered, hidden or not.
        List<RouteItem> ret = new ArrayList<>();
        if (this.findRoutes() != null) {
            ret.add(this.findRoutes());
        }

        return ret;
    }


    public final SignatureFragment findSignature() {
        return (SignatureFragment) this.fragmentManager().findFragmentByTag(Navigation.SIGNATURE.name());
    }

    public final void detachOrderInfo() {
        // Detaching destroys the fragment's view but keeps the fragment in the manager, so
        // restoreOrderInfo can attach it again.
        OrderInfoFragment fragment = this.findOrderInfo();
        if (fragment != null) {
            this.fragmentManager().beginTransaction().detach(fragment).commit();
        }

    }

    public final boolean isChatAdded() {
        // isAdded stays true while a fragment is hidden, unlike the isVisible checks below.
        // Single-pane always gives false.
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            Fragment fragment = this.findChat();
            if (fragment != null) {
                if (fragment.isAdded()) {
                    return true;
                }
            }
        }


        return false;
    }

    public final boolean isChatVisible() {
        // isVisible needs the fragment added, not hidden, and its view attached, so a hidden or
        // detached chat counts as not visible.
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            Fragment fragment = this.findChat();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    return true;
                }
            }
        }


        return false;
    }

    public final boolean isMapVisible() {
        // Two-pane only, which keeps collectVisibleFragments from reporting the map in
        // single-pane.
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            Fragment fragment = this.findMap();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    return true;
                }
            }
        }


        return false;
    }


    public final boolean isOrderInfoVisible() {
        // A hidden order info (after resetOrderInfoView or hideOrderInfo) counts as not visible,
        // so back moves past it.
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            Fragment fragment = this.findOrderInfo();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Unlike the other checks, this one ignores the layout. Orders count while hidden, which is
     * why collectVisibleFragments lists them unconditionally.
     */
    public final boolean isOrdersAdded() {

        Fragment fragment = this.findOrders();
        if (fragment != null) {
            if (fragment.isAdded()) {
                return true;
            }
        }


        return false;
    }

    public final boolean isPagerInfoMapAdded() {
        // Single-pane only, the mirror of the two-pane checks for map and chat.
        if (OrientationUtils.isSinglePaneLayout(activity)) {


            Fragment fragment = this.findPagerInfoMap();
            if (fragment != null) {
                if (fragment.isAdded()) {
                    return true;
                }
            }
        }


        return false;
    }

    public final boolean isPagerInfoMapVisible() {
        if (OrientationUtils.isSinglePaneLayout(activity)) {


            Fragment fragment = this.findPagerInfoMap();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Two-pane only, since showSignature adds the fragment only in that layout.
     */
    public final boolean isSignatureVisible() {
        if (OrientationUtils.isTwoPaneLayout(activity)) {


            Fragment fragment = this.findSignature();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    return true;
                }
            }
        }


        return false;
    }

    // Closes the topmost screen; returns false when there was nothing to close.
    public final boolean handleBackPressed() {
        // The keyboard is hidden on every back press, even when nothing is closed and false is
        // returned.
        WindowUtils.hideKeyboard(activity);

        // The order of checks sets priority: pager map, chat, signature, order info, orders. For
        // example, in two-pane with both the chat and order info visible, one press closes the
        // chat and a second press reaches the order info.
        if (isPagerInfoMapAdded()) {
            backFromPagerMap();
            return true;
        } else if (isChatVisible()) {
            backFromChat();
            return true;
        } else if (isSignatureVisible()) {
            backFromSignature();
            return true;
        } else if (isOrderInfoVisible()) {
            backFromOrderInfo();
            return true;
        } else if (isOrdersAdded()) {
            openRoutes();
            return true;
        }
        return false;
    }


}
