/*
 * Launches WelcomeActivity with a launcher intent and answers its permission request by hand.
 * launch either grants the requested permissions in the shadow application or fills the results
 * with denials, then passes them to onRequestPermissionsResult. started drains the activity's
 * queue of started intents into class names or actions, which lets the tests check whether
 * MainActivity was reached. A separate test enqueues a detail request for an unknown book and
 * checks that the server's error arrives through ResponseResultCallback.onFail.
 */
package com.galnolix.huawei.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.BookDetail;
import com.galnolix.huawei.view.actvitity.MainActivity;
import com.galnolix.huawei.view.actvitity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: WelcomeActivity from the launcher, its permissions and the backend's switches. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends TestSupport {

    @Before
    public void notFirstRun() {
        // Runs before each test and stores true under this key, so every test starts with the same
        // preference.
        PreferencesUtil.put("key_show_new", true);
    }

    private WelcomeActivity launch(boolean grant) {
        WelcomeActivity welcome = start(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // The result must be delivered with the same request code the activity asked with, and 123
        // is the code it used.
        assertEquals(123, request.requestCode);
        // A new int array holds 0 in every slot, and 0 is PackageManager.PERMISSION_GRANTED, so on
        // the granted path the results already read as granted and only the shadow application
        // needs updating.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(welcome.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The callback is invoked directly because no permission dialog runs under Robolectric.
        welcome.onRequestPermissionsResult(123, request.requestedPermissions, results);
        return welcome;
    }

    private static java.util.List<String> started(WelcomeActivity welcome) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each call consumes the queue, so a second call returns only intents started after the
        // first; an implicit intent has no component and is recorded by its action.
        for (Intent i; (i = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void movesOnToMainOnceGrantedAndStoresTheAttendanceSwitch() {
        WelcomeActivity welcome = launch(true);
        settle(60);
        assertTrue(started(welcome).contains(MainActivity.class.getName()));
        assertTrue(welcome.isFinishing());
        // The default passed to get is false, so this passes only if the start stored true for the
        // switch.
        assertTrue(PreferencesUtil.get(AppConstants.signInFlagKey, false));
    }

    @Test
    public void staysWaitingWhenStorageIsDenied() {
        WelcomeActivity welcome = launch(false);
        settle(60);
        assertFalse(started(welcome).contains(MainActivity.class.getName()));
        // launch(false) never grants anything in the shadow application, so the storage permission
        // must still read as not granted.
        assertTrue(app().checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void serverErrorReachesOnFailWithItsMessage() {
        // A one-element array lets the anonymous callback hand back its result, since it cannot
        // assign a local variable.
        final APIError[] failed = new APIError[1];
        APIManager.get().getApi().getBookDetail("no-such-book").enqueue(new ResponseResultCallback<BookDetail>() {
            @Override
            protected void onSuccess(Call<BookDetail> call, BookDetail result) {
            }

            @Override
            protected void onFail(Call<BookDetail> call, APIError error) {
                failed[0] = error;
            }
        });
        // The callback runs asynchronously; a success would leave failed[0] null, so this wait
        // would never be met.
        waitFor("the failure", () -> failed[0] != null);
        assertEquals(404, failed[0].errorCode);
        assertEquals("书籍不存在", failed[0].errorUserMsg);
    }
}
