package com.galnolix.huawei.shelf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fold.router.RouterHostActivity;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.app.account.AccountHelper;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.AppDatabase;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.data.BookShelfDataRepo;
import com.galnolix.huawei.view.fragment.BookShelfFragment;
import com.galnolix.reader.reading.ReadActivity;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The bookshelf: a book put on the shelf shows there and survives the app's restart, deleting in
 * edit mode removes it locally and from the account's cloud shelf, and after login the cloud
 * shelf comes down with update notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfBooksTest extends TestSupport {

    /** The book as the detail page has it (GET books/{bid}/detail). */
    private static BookInfo detail(String bid) throws Exception {
        BookInfo book = APIManager.get().getApi().getBookDetail(bid).execute().body().getBook();
        assertNotNull(book);
        return book;
    }

    private static List<String> cloudShelf() throws Exception {
        return bids(APIManager.get().getApi().getAllFavBooks().execute().body().getBooks());
    }

    private static RecyclerView shelf(Activity activity) {
        layout(activity);
        return list(activity);
    }

    /** The app's start again: the database is closed and opened anew, as FoApplication sets it up. */
    private static void reopenDatabase() {
        FlowManager.init(FlowConfig.builder(app())
                .addDatabaseConfig(DatabaseConfig.builder(AppDatabase.class)
                        .modelNotifier(DirectModelNotifier.get())
                        .build())
                .build());
    }

    private static String userId() {
        return String.valueOf(AccountHelper.get().getUserId());
    }

    @Test
    public void addedBookShowsAndSurvivesRestartThenDeletes() throws Exception {
        BookInfo book = detail("b1");
        // a guest's shelf is kept on the device only
        BookShelfDataRepo.getInstance().saveBookShelfRecord(book, userId());
        settle();

        RouterHostActivity activity = host(BookShelfFragment.class, null);
        RecyclerView list = shelf(activity);
        waitFor("the book on the shelf", () -> itemCount(list) == 1);
        assertTrue(texts(list).contains(book.getTitle()));

        // the app starts again: the database is opened anew and a new shelf screen reads it
        controllers.remove(0).pause().stop().destroy();
        settle();
        reopenDatabase();
        activity = host(BookShelfFragment.class, null);
        RecyclerView list2 = shelf(activity);
        waitFor("the book after the restart", () -> itemCount(list2) == 1);
        assertTrue(texts(list2).contains(book.getTitle()));

        // a tap opens the reader
        list2.findViewHolderForAdapterPosition(0).itemView.performClick();
        started(ReadActivity.class);

        // long press: edit mode; select the book and delete it
        list2.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        layout(activity);
        list2.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals("(1/1)", ((TextView) activity.findViewById(R.id.tv_multi_select_count)).getText().toString());
        activity.findViewById(R.id.btn_delete).performClick();
        waitFor("the shelf emptied", () -> itemCount(list2) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_fun_container).getVisibility());
        assertTrue(shelfBids().isEmpty());
    }

    @Test
    public void deleteInEditModeRemovesFromCloudAndBackLeavesEditMode() throws Exception {
        login();
        BookShelfDataRepo.getInstance().saveBookShelfRecord(detail("b2"), userId());
        BookShelfDataRepo.getInstance().saveBookShelfRecord(detail("b4"), userId());
        waitFor("the books on the cloud shelf", () -> {
            try {
                return cloudShelf().contains("b2") && cloudShelf().contains("b4");
            } catch (Exception e) {
                return false;
            }
        });

        RouterHostActivity activity = host(BookShelfFragment.class, null);
        BookShelfFragment fragment = fragment(activity, BookShelfFragment.class);
        RecyclerView list = shelf(activity);
        waitFor("two books on the shelf", () -> itemCount(list) == 2);

        // back leaves edit mode without deleting
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_fun_container).getVisibility());
        assertTrue(fragment.onBackPressed());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_fun_container).getVisibility());
        assertFalse(fragment.onBackPressed());

        // delete with nothing selected is refused
        layout(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        activity.findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals(2, itemCount(list));

        // select the row of b2 and delete it
        layout(activity);
        int row = "b2".equals(bids(list).get(0)) ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
        activity.findViewById(R.id.btn_delete).performClick();
        waitFor("one book left", () -> itemCount(list) == 1);
        waitFor("b2 gone from the cloud shelf", () -> {
            try {
                return !cloudShelf().contains("b2");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(cloudShelf().contains("b4"));
        assertEquals("b4", bids(list).get(0));
    }

    @Test
    public void afterLoginTheCloudShelfComesDownWithUpdates() throws Exception {
        // a guest book, known only up to its first chapter
        BookInfo guestBook = detail("b1");
        BookChapter first = APIManager.get().getApi().getBookCatalog("b1").execute().body().get(0);
        guestBook.setLatestChapter(first);
        BookShelfDataRepo.getInstance().saveBookShelfRecord(guestBook, userId());
        settle();

        login();
        // the account's cloud shelf holds another book (put there from another device)
        APIManager.get().getApi().addFavBook("b3").execute();

        RouterHostActivity activity = host(BookShelfFragment.class, null);
        RecyclerView list = shelf(activity);
        waitFor("guest and cloud books on the shelf", () -> itemCount(list) == 2);
        List<String> bids = shelfBids();
        assertTrue(bids.toString(), bids.contains("b1") && bids.contains("b3"));
        assertTrue(BookInfo.loadAllUserBookSync(String.valueOf(AppConstants.maxCount)).isEmpty());

        // b1 has chapters newer than the one known: its row carries the update mark
        waitFor("the update mark of b1", () -> {
            layout(activity);
            for (int i = 0; i < itemCount(list); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && "b1".equals(bids(list).get(i))) {
                    return holder.itemView.findViewById(R.id.tv_notify_update_dot).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
    }

    @Test
    public void aFailedSignInAnswerAfterTheShelfClosedIsDropped() {
        login();
        host(BookShelfFragment.class, null);
        ActivityController<?> shelf = controllers.remove(controllers.size() - 1);
        // an error thrown by a callback on the main thread ends the app
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            synchronized (server) {
                // the shelf asks for the sign-in days again and is closed before the server answers
                shelf.pause().resume();
                shelf.pause().stop().destroy();
                // the answer fails
                server.stop();
            }
            settle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void signInEntryFollowsTheAppSwitch() {
        PreferencesUtil.put(AppConstants.signInFlagKey, false);
        RouterHostActivity activity = host(BookShelfFragment.class, null);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_signin).getVisibility());

        PreferencesUtil.put(AppConstants.signInFlagKey, true);
        RouterHostActivity activity2 = host(BookShelfFragment.class, null);
        View entry = activity2.findViewById(R.id.btn_signin);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // logged out, the entry asks for a login
        entry.performClick();
        Intent started = nextStarted();
        assertNotNull(started);
        assertFalse(started.getComponent().getClassName().endsWith("SignInActivity"));
    }
}
