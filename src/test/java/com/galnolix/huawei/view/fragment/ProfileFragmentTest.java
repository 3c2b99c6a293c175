package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.AccountTestSupport;
import com.galnolix.huawei.view.actvitity.AccountScreensTest;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.galnolix.huawei.app.account.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile tab: the logged-in user's name, and clearing the image cache it measures.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** Holds the profile the way MainActivity does (no arguments given). */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FragmentUtils.replaceFragment(getSupportFragmentManager(),
                    BaseFragment.newInstance(ProfileFragment.class, null), android.R.id.content, false);
        }
    }

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
    }

    @Test
    public void showsTheUserAndClearsTheCache() throws Exception {
        // Glide is a singleton kept across tests; let it find this test's cache folder afresh
        com.bumptech.glide.Glide.tearDown();
        AccountScreensTest.loginBySms("13700001111");
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "image_catch/cover.0");
        assertTrue(cached.getParentFile().isDirectory() || cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView name = host.findViewById(R.id.tv_profile_username);
        TextView cache = host.findViewById(R.id.tv_cache);
        waitUntil(() -> AccountManager.getInstance().getUser().name.equals(name.getText().toString()));
        assertEquals("4.00KB", cache.getText().toString());

        host.findViewById(R.id.root_clear_cache).performClick();
        assertEquals("", cache.getText().toString());
        waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !cached.exists());
        assertNotEquals("点击登录", name.getText().toString());
    }

}
