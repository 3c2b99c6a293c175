package com.galnolix.huawei.view.fragment;

import android.app.Activity;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.app.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile tab: the logged-in user's name, and clearing the image cache it measures.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends TestSupport {

    @Test
    public void showsTheUserAndClearsTheCache() throws Exception {
        // Glide is a singleton kept across tests; let it find this test's cache folder afresh
        com.bumptech.glide.Glide.tearDown();
        login();
        File cached = new File(app().getExternalCacheDir(), "image_catch/cover.0");
        assertTrue(cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }

        // hosted as MainActivity holds it (BaseFragment.newInstance: empty arguments)
        Activity host = host(ProfileFragment.class, null);
        TextView name = host.findViewById(R.id.tv_profile_username);
        TextView cache = host.findViewById(R.id.tv_cache);
        waitFor("the name", () -> AccountManager.getInstance().getUser().name.equals(name.getText().toString()));
        assertEquals("4.00KB", cache.getText().toString());

        host.findViewById(R.id.root_clear_cache).performClick();
        assertEquals("", cache.getText().toString());
        waitFor("the toast", () -> "清除成功".equals(toast()));
        waitFor("the cache cleared", () -> !cached.exists());
        assertNotEquals("点击登录", name.getText().toString());
    }
}
