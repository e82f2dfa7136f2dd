package com.jalberix.ordermanagement.j;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.jalberix.ordermanagement.R;

/**
 * The home screen's layout and orientation.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /** The large-screen layout, with the list beside rightContainer. */
    public static boolean isTwoPaneLayout(Activity activity) {
        // Decided by the inflated layout, so this only means something after setContentView.
        return activity.findViewById(R.id.rightContainer) != null;
    }

    public static boolean isSinglePaneLayout(Activity activity) {
        return !isTwoPaneLayout(activity);
    }

    /** Whether the activity turns with the device rather than keeping one orientation. */
    public static boolean followsDeviceOrientation(Activity activity) {
        // Any other value, such as landscape or sensorLandscape, counts as locked to one
        // orientation.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
            case ActivityInfo.SCREEN_ORIENTATION_FULL_USER:
                return true;
            default:
                return false;
        }
    }

    /**
     * The requested orientation as it stands; it is a lock only when followsDeviceOrientation is
     * false.
     */
    public static int getLockedOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    /** Puts back the orientation that the activity's manifest entry declares. */
    public static void restoreOrientation(Activity activity) {
        try {
            // Flags 0: only the manifest's screenOrientation is needed.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            activity.setRequestedOrientation(info.screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            // With no manifest entry found, the activity goes back to following the device.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
