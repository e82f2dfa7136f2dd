/*
 * Starts the activity the manifest marks as launcher and runs the main looper's pending work. It
 * then draws the window's decor view into a bitmap and writes it out as a PNG. The phone test runs
 * on the default device, and the large-screen test on a landscape sw600dp configuration.
 */
package com.jalberix.ordermanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on Robolectric, its host here: opens the manifest's launcher activity as Android
 * would and draws the home screen to target/home-phone.png and target/home-sw600dp.png.
 * Run it with: mvn test -Dtest=HomeLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {

    @Test
    public void phone() throws Exception {
        launch("target/home-phone.png");
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void largeScreen() throws Exception {
        launch("target/home-sw600dp.png");
    }

    private static void launch(String picture) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No activity class is named here; it is read from the component of the package's launch
        // intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> home = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, intent).setup().get();
        // Idling runs posted work such as fragment transactions, so the picture includes the home
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap is the decor view's laid-out size in ARGB_8888; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getTitle() + " started; home screen drawn to " + picture);
    }
}
