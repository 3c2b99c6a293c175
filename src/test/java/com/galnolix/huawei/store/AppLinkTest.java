package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fold.router.Router;
import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.view.actvitity.BookListActivity;
import com.galnolix.huawei.view.actvitity.PageActivity;
import com.galnolix.huawei.view.actvitity.RankingActivity;
import com.galnolix.huawei.view.actvitity.WebActivity;
import com.galnolix.huawei.view.fragment.CategoryBookListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * App links through AppHelper.openUrl and the router stand-in: a routed link opens its screen with
 * the link's parameters, an http link that no route takes opens the web screen, and a blank or
 * unknown app link opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest extends TestSupport {

    private static String link(String pathAndQuery) {
        return AppConstants.AppLinkConfig.scheme + AppConstants.AppLinkConfig.appPackageName + pathAndQuery;
    }

    @Test
    public void routedLinksOpenTheirScreensWithTheirParameters() {
        RouterHostActivity from = host(Fragment.class, null);
        nextStarted();

        assertTrue(AppHelper.openUrl(from, link("/page?page_id=free")));
        Intent page = started(PageActivity.class);
        assertEquals("free", page.getStringExtra("page_id"));

        assertTrue(AppHelper.openUrl(from, link("/booklist?booklistId=picks")));
        Intent list = started(BookListActivity.class);
        assertEquals("picks", list.getStringExtra("booklistId"));

        assertTrue(Router.open(from, link("/ranking")));
        started(RankingActivity.class);

        // a fragment route opens in the router's host activity, which is told the fragment
        assertTrue(AppHelper.openUrl(app(), link("/category?category_id=2")));
        Intent category = started(RouterHostActivity.class);
        assertEquals(CategoryBookListFragment.class.getName(),
                category.getStringExtra(RouterHostActivity.EXTRA_FRAGMENT));
        assertEquals("2", category.getStringExtra("category_id"));
        assertTrue((category.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownHttpLinkFallsBackToTheWebScreen() {
        RouterHostActivity from = host(Fragment.class, null);
        nextStarted();
        String url = "http://127.0.0.1:" + server.port() + "/launch/notice";

        assertFalse(Router.open(from, url));
        assertTrue(AppHelper.openUrl(from, url));
        Intent web = started(WebActivity.class);
        assertEquals(url, web.getStringExtra("url"));
    }

    @Test
    public void blankAndUnknownLinksOpenNothing() {
        RouterHostActivity from = host(Fragment.class, null);
        nextStarted();

        assertFalse(AppHelper.openUrl(from, ""));
        assertFalse(AppHelper.openUrl(from, "   "));
        assertFalse(AppHelper.openUrl(from, null));
        assertFalse(AppHelper.openUrl(null, link("/ranking")));
        // an app link that no route takes is not a web page either
        assertFalse(AppHelper.openUrl(from, link("/nowhere?x=1")));
        assertNull(nextStarted());
    }
}
