/*
 * Drives HomeNavigator through a HomeActivity that Robolectric starts before each test, on a phone
 * by default or on a large screen via sw600dp qualifiers. The tests check which fragments are
 * added, visible or detached, the action bar title, the requested orientation, and whether a map
 * still pans. Navigator calls queue fragment transactions, so tests call idle() before asserting.
 * back() goes through HomeActivity.onBackPressed, and takesInput() drags across a map to see
 * whether it scrolls.
 */
package com.jalberix.ordermanagement.ui;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.google.gson.Gson;
import com.jalberix.ordermanagement.R;
import com.jalberix.ordermanagement.model.order.Order;
import com.jalberix.ordermanagement.ui.g.ChatFragment;
import com.jalberix.ordermanagement.ui.h.MapFragment;
import com.jalberix.ordermanagement.ui.h.PagerInfoMapFragment;
import com.jalberix.ordermanagement.ui.main.HomeActivity;
import com.jalberix.ordermanagement.ui.main.OrderInfoFragment;
import com.jalberix.ordermanagement.ui.main.OrdersFragment;
import com.jalberix.ordermanagement.ui.main.RoutesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home screen's jobs on a started HomeActivity: a phone, or a large screen (sw600dp). */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigatorTest {

    private HomeActivity activity;
    private HomeNavigator navigator;

    @Before
    public void start() {
        // setup() takes the activity to resumed, so onCreate has already shown the orders, plus
        // the map on a large screen.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        navigator = activity.getNavigator();
        idle();
    }

    @Test
    public void phoneStartsOnOrders() {
        // On a phone, onCreate adds no map, because that layout has no rightContainer.
        assertTrue(navigator.findOrders().isVisible());
        assertNull(navigator.findMap());
        assertEquals("Orders", activity.getActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenStartsOnOrdersBesideTheMap() {
        assertTrue(navigator.findOrders().isVisible());
        assertTrue(navigator.isMapVisible());
        assertEquals(R.id.rightContainer, navigator.findMap().getId());
        assertEquals("Orders", activity.getActionBar().getTitle());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void backClosesChatThenSignatureThenOrderInfoThenOrders() {
        // Stacks order info, a signature and chat, then hides the controls and action bar and
        // shows the keyboard, so each Back can be seen undoing one layer.
        navigator.showOrderInfo(order("Order 1"), false, 0);
        navigator.showSignature(order("Order 1"), true);
        navigator.showChat();
        activity.showMainControls(false);
        activity.getActionBar().hide();
        idle();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(activity.findViewById(R.id.mainControls), 0);

        // The first Back closes the chat: the keyboard is hidden, the map, controls and action bar
        // return, and the signature is still up.
        back();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertNull(navigator.findChat());
        assertTrue(navigator.isMapVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainControls).getVisibility());
        assertTrue(activity.getActionBar().isShowing());
        assertTrue(navigator.isSignatureVisible());

        // The second Back closes the signature and the order info together, and the map pans
        // again.
        back();
        assertFalse(navigator.isSignatureVisible());
        assertFalse(navigator.isOrderInfoVisible());
        assertTrue(takesInput(navigator.findMap()));

        navigator.showOrderInfo(order("Order 2"), false, 1);
        idle();
        // Back with only order info open closes it and leaves the activity running.
        back();
        assertFalse(navigator.isOrderInfoVisible());
        assertTrue(takesInput(navigator.findMap()));
        assertFalse(activity.isFinishing());

        // With nothing over the map, Back hides the orders and shows the routes, retitling the
        // bar.
        back();
        assertFalse(navigator.findOrders().isVisible());
        assertTrue(navigator.findRoutes().isVisible());
        assertEquals("Routes", activity.getActionBar().getTitle());

        navigator.removeOrders();
        idle();
        // Once the orders are removed, Back falls through to the activity's default and finishes
        // it.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAPhoneClosesThePagerMapAndBringsOrdersBack() {
        navigator.hideOrders();
        navigator.showPagerInfoMap();
        idle();
        activity.setNavigation(Navigation.PAGER_INFO_MAP);
        // The view is kept before Back so its scroll can still be read after the fragment is
        // removed.
        View map = navigator.findPagerInfoMap().requireView();
        assertTrue(takesInput(navigator.findPagerInfoMap()));

        // Back resets the pager map's scroll to 0, removes it, and shows the orders again with
        // their title.
        back();

        assertEquals(0, map.getScrollX());
        assertNull(navigator.findPagerInfoMap());
        assertTrue(navigator.findOrders().isVisible());
        assertEquals("Orders", activity.getActionBar().getTitle());
    }

    @Test
    public void ordersAndRoutesAreReusedOrCreated() {
        // androidx's own factory loads the screen's class through the class loader it is given.
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory());
        OrdersFragment orders = navigator.findOrders();
        navigator.showRoutes();
        idle();
        RoutesFragment routes = navigator.findRoutes();
        assertFalse(orders.isVisible());
        assertTrue(routes.isVisible());
        // Only the routes fragment is a RouteItem, so it is the single fragment collected.
        assertEquals(singletonList(routes), navigator.collectRouteFragments());

        navigator.hideOrders();
        navigator.showOrders();
        navigator.showRoutes();
        idle();
        // Showing again after hiding reuses the fragments already added.
        assertSame(orders, navigator.findOrders());
        assertSame(routes, navigator.findRoutes());

        navigator.removeOrders();
        navigator.removeRoutes();
        idle();
        assertNull(navigator.findOrders());
        assertEquals(emptyList(), navigator.collectRouteFragments());
        navigator.showOrders();
        idle();
        // After removal, showOrders creates a fresh instance.
        assertNotSame(orders, navigator.findOrders());
        assertTrue(navigator.findOrders().isVisible());
    }

    @Test
    public void phoneShowsThePagerMapInTheListPane() {
        navigator.showPagerInfoMap();
        idle();
        PagerInfoMapFragment pagerMap = navigator.findPagerInfoMap();
        assertTrue(navigator.isPagerInfoMapAdded());
        assertTrue(navigator.isPagerInfoMapVisible());
        assertFalse(navigator.isMapVisible());
        // On a phone, the pager map is listed after the orders among the visible fragments, and
        // the plain map is absent.
        assertEquals(asList(navigator.findOrders(), pagerMap), navigator.collectVisibleFragments());

        navigator.showPagerInfoMap();
        idle();
        // A second showPagerInfoMap keeps the instance already added.
        assertSame(pagerMap, navigator.findPagerInfoMap());

        navigator.removePagerInfoMap();
        idle();
        assertFalse(navigator.isPagerInfoMapAdded());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenHidesAndShowsTheSameMap() {
        MapFragment map = navigator.findMap();
        assertEquals(asList(navigator.findOrders(), map), navigator.collectVisibleFragments());

        navigator.hideMap();
        idle();
        assertFalse(navigator.isMapVisible());
        assertEquals(singletonList(navigator.findOrders()), navigator.collectVisibleFragments());

        navigator.showMap();
        navigator.showPagerInfoMap();
        idle();
        assertSame(map, navigator.findMap());
        assertTrue(navigator.isMapVisible());
        // On a large screen, showPagerInfoMap adds nothing and the regular map stays.
        assertFalse(navigator.isPagerInfoMapAdded());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void chatTakesTheMapsPlaceInLandscape() {
        MapFragment map = navigator.findMap();
        navigator.showChat();
        idle();
        ChatFragment chat = navigator.findChat();
        // Chat requests sensor landscape and detaches the map rather than removing it; dismissChat
        // reattaches that same map and requests UNSPECIFIED.
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(map.isDetached());
        assertTrue(navigator.isChatAdded());
        assertTrue(navigator.isChatVisible());

        navigator.showChat();
        idle();
        assertSame(chat, navigator.findChat());

        navigator.dismissChat();
        idle();
        assertFalse(navigator.isChatAdded());
        assertFalse(map.isDetached());
        assertTrue(navigator.isMapVisible());
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void orderInfoCoversTheMap() {
        MapFragment map = navigator.findMap();
        // A null order opens no order info at all.
        navigator.showOrderInfo(null, true, 0);
        idle();
        assertNull(navigator.findOrderInfo());

        navigator.showOrderInfo(order("Order 7"), true, 3);
        idle();
        OrderInfoFragment info = navigator.findOrderInfo();
        assertTrue(navigator.isOrderInfoVisible());
        // Order info over the map turns the map's input off, so a drag no longer pans it.
        assertFalse(takesInput(map));
        assertEquals(R.id.topContainer, info.getId());
        // The arguments carry the compact flag and position given to showOrderInfo, beside the
        // order JSON.
        assertTrue(info.requireArguments().getBoolean(OrderInfoFragment.ARG_COMPACT));
        assertEquals(3, info.requireArguments().getInt(OrderInfoFragment.ARG_POSITION));
        assertEquals("Order 7", text(info.requireView(), R.id.orderName));

        navigator.detachOrderInfo();
        idle();
        assertFalse(navigator.isOrderInfoVisible());
        navigator.restoreOrderInfo();
        idle();
        assertTrue(navigator.isOrderInfoVisible());
        navigator.hideOrderInfo();
        idle();
        assertFalse(navigator.isOrderInfoVisible());

        navigator.showOrderInfo(order("Order 8"), false, 4);
        idle();
        navigator.showOrderInfo(order("Order 9"), false, 5);
        idle();
        // The later showOrderInfo call's order is the one whose name is shown.
        assertEquals("Order 9", text(navigator.findOrderInfo().requireView(), R.id.orderName));
        navigator.resetOrderInfoView();
        idle();
        // Checks every fragment, so no visible OrderInfoFragment may remain, whichever instances
        // are still held.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OrderInfoFragment && fragment.isVisible());
        }
        assertTrue(takesInput(map));

        navigator.navigateBack(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void signatureTakesTheScreensOrientationOrItsLock() {
        MapFragment map = navigator.findMap();
        navigator.showSignature(order("Order 1"), true);
        idle();
        assertTrue(navigator.isSignatureVisible());
        assertFalse(takesInput(map));
        // With nothing locked, the signature takes the screen's portrait orientation as sensor
        // portrait.
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("Order 1", text(navigator.findSignature().requireView(), R.id.signatureTitle));

        navigator.hideSignature();
        idle();
        assertFalse(navigator.isSignatureVisible());
        assertTrue(takesInput(map));

        // When a fixed landscape lock is requested first, showSignature keeps that lock instead of
        // deriving one.
        activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        navigator.showSignature(order("Order 2"), false);
        idle();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull(navigator.findSignature());
        assertEquals(View.GONE, navigator.findSignature().requireView().findViewById(R.id.signatureTitle).getVisibility());
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * Runs queued main-thread work, including committed fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Order order(String name) {
        // Builds {"p":{"n":name}}, the nesting that getParams().getName() reads; the name is not
        // escaped, so it must not contain quotes.
        return new Gson().fromJson("{\"p\":{\"n\":\"" + name + "\"}}", Order.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drags across the map; true when it panned. */
    private static boolean takesInput(MapFragment map) {
        View view = map.requireView();
        int before = view.getScrollX();
        long now = SystemClock.uptimeMillis();
        // DOWN at x 50 records the start, and MOVE to x 20 scrolls by 50 - 20 = 30; a disabled
        // view's listener never runs, so its scroll stays unchanged.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 50, 0));
        return view.getScrollX() != before;
    }
}
