/*
 * Runs the app from its launcher activity through at most four screens inside Robolectric, against
 * a local server whose address is given to APIManager before any activity is built. Each screen is
 * built through its lifecycle setup. Any permission request it makes is answered, and
 * TestSupport.settle is run. Then its texts are printed and a PNG of its decor view is saved. The
 * next screen is the next activity the application started with an explicit component, and the
 * server is stopped even when a step throws.
 */
package com.galnolix.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnolix.huawei.model.api.APIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: starts the backend stand-in, then the launcher
 * activity, and follows each screen that opens, printing its texts and saving a picture of it
 * under target/screens. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dstart.grant=false answers the permission request with a denial).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = Server.start(Integer.getInteger("server.port", 0));
        // The URL uses server.port(), not the requested value, because server.port defaults to 0.
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        boolean grant = Boolean.parseBoolean(System.getProperty("start.grant", "true"));
        try {
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.galnolix.huawei", "com.galnolix.huawei.view.actvitity.WelcomeActivity");
            // The loop also stops when no further activity with a component was started.
            for (int screen = 0; next != null && screen < 4; screen++) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                answerPermissions(activity, grant);
                TestSupport.settle(60);
                show(screen, activity);
                // Started intents with no component are skipped, since only an explicit class name
                // can be built as an activity.
                do {
                    next = shadowOf(activity.getApplication()).getNextStartedActivity();
                } while (next != null && next.getComponent() == null);
            }
        } finally {
            server.stop();
        }
    }

    /** The host's part of a permission dialog: the user's answer. */
    private static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest answered = null;
        // Up to three rounds, for activities that ask again from onRequestPermissionsResult; the
        // loop stops when the last request is the one already answered.
        for (int i = 0; i < 3; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) {
                return;
            }
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int r = 0; r < results.length; r++) {
                results[r] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // On a grant the shadow application also records the permissions, so later checks of
            // them succeed.
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            TestSupport.settle(60);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + " texts=" + TestSupport.texts(root));
        // Before layout the decor view can have zero size; 480 by 800 is used then so createBitmap
        // gets a positive size.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names like 0-WelcomeActivity.png keep the screens in visit order.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
