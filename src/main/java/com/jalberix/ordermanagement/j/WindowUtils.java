/*
 * Hides the soft keyboard by passing the window token of the activity's decor view to the input
 * method service, with no flags.
 */
package com.jalberix.ordermanagement.j;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class WindowUtils {

    private WindowUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
