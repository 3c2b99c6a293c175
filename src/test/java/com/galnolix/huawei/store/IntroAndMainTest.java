/*
 * Drives the app's start from WelcomeActivity, where preferences choose the path. With
 * key_show_new unset, the intro shows; its last page's button starts MainActivity, finishes the
 * intro and sets key_show_new. With key_show_new true and first_enter false, the welcome screen
 * starts MainActivity after a delay. With first_enter unset, MainActivity opens on the shelf,
 * clears first_enter and keeps the newcomer books. Storage and phone-state permissions are granted
 * before each test.
 */
package com.galnolix.huawei.store;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.AppIntroActivity;
import com.galnolix.huawei.view.actvitity.MainActivity;
import com.galnolix.huawei.view.actvitity.WelcomeActivity;
import com.galnolix.huawei.view.fragment.AppIntroCommonFragment;
import com.galnolix.huawei.view.fragment.BookShelfFragment;
import com.galnolix.huawei.view.fragment.BookstoreFragment;
import com.galnolix.huawei.view.widget.HeaderImgDialog;
import com.galnolix.huawei.view.fragment.ExploreFragment;
import com.galnolix.huawei.view.widget.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start through WelcomeActivity: a first run shows the intro, whose last page's button
 * opens the main screen; a later run goes straight to the main screen, whose tabs show their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroAndMainTest extends TestSupport {

    /**
     * Runs before each test, so every start already holds these three permissions.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstRunShowsTheIntroAndItsButtonOpensMain() {
        start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        // openStarted launches the activity the welcome screen started, so the intro is reached as
        // the app reaches it.
        AppIntroActivity activity = openStarted(AppIntroActivity.class);
        ViewPager pager = activity.findViewById(R.id.appintro_view_pager);
        // The intro has three pages, and the start button is hidden on the first.
        assertEquals(3, pager.getAdapter().getCount());

        assertEquals(View.GONE, activity.getFragments().get(0).getView()
                .findViewById(R.id.btn_start_now).getVisibility());

        // back moves forward through the pages
        activity.onBackPressed();
        // Per the assertion below, two back presses move the pager from page 0 to page 2. settle
        // lets the pager finish moving before the current item is read.
        activity.onBackPressed();
        settle();
        assertEquals(2, pager.getCurrentItem());

        // Index 2 is the last of the three pages, and its start button is visible.
        Fragment last = activity.getFragments().get(2);
        View button = last.getView().findViewById(R.id.btn_start_now);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(last instanceof AppIntroCommonFragment);

        assertTrue(button.performClick());
        settle();
        started(MainActivity.class);
        // The intro finishes after starting main and stores key_show_new as true, which the next
        // test sets up front to skip the intro.
        assertTrue(activity.isFinishing());
        assertTrue(PreferencesUtil.get("key_show_new", false));
    }

    @Test
    public void laterRunGoesToMainWhoseTabsShowTheirScreens() {
        // Both flags are set beforehand: key_show_new skips the intro, and first_enter false skips
        // main's first-entry path.
        PreferencesUtil.put("key_show_new", true);
        PreferencesUtil.put("first_enter", false);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app(), WelcomeActivity.class));
        // Runs the main looper 2100 ms ahead, so the start the welcome screen posted with a delay
        // runs before nextStarted reads it.
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), componentOf(main));
        assertTrue(welcome.isFinishing());

        // Starts MainActivity from the very intent the welcome screen sent.
        MainActivity activity = start(MainActivity.class, main);
        BottomNavigationViewEx nav = activity.findViewById(R.id.bottom_nav);
        // the store tab first
        waitFor("the store tab", () -> fragment(activity, BookstoreFragment.class) != null);
        assertTrue(fragment(activity, BookstoreFragment.class).isVisible());

        // After the tab switch, both fragments can still be found: the store is hidden and explore
        // is visible.
        nav.setSelectedItemId(R.id.nav_explore);
        settle();
        Fragment explore = fragment(activity, ExploreFragment.class);
        assertNotNull(explore);
        assertTrue(explore.isVisible());
        assertTrue(fragment(activity, BookstoreFragment.class).isHidden());
    }

    @Test
    public void firstEntryOpensTheShelfAndKeepsTheNewcomerBooks() {
        // With first_enter never set, main opens on the shelf tab and writes first_enter as false.
        MainActivity activity = start(MainActivity.class, new Intent(app(), MainActivity.class));
        BottomNavigationViewEx nav = activity.findViewById(R.id.bottom_nav);
        assertEquals(R.id.nav_shelf, nav.getSelectedItemId());
        assertNotNull(fragment(activity, BookShelfFragment.class));
        assertFalse(PreferencesUtil.get("first_enter", true));

        // the newcomer books of the server are kept on the (logged-out) user's shelf
        waitFor("the newcomer books", () -> shelfBids().size() == 3);
        // containsAll leaves the order open, while the wait above has already fixed the count at
        // three.
        assertTrue(shelfBids().containsAll(java.util.Arrays.asList("b3", "b5", "b6")));

        // back on the main screen asks before leaving the app
        activity.onBackPressed();
        // settle lets the exit dialog be added, and one back press must not finish the activity.
        settle();
        assertNotNull("the exit dialog shows", fragment(activity, HeaderImgDialog.class));
        assertFalse(activity.isFinishing());
    }
}
