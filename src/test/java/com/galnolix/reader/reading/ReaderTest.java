/*
 * Drives ReadActivity under Robolectric as a user would: each test starts it through open, which
 * pulls the private readingPresenter out as a ReaderController, then taps views, turns pages with
 * turn and waits on the controller's state, chapter index and page. The activity field holds the
 * reader last opened, and page, pageCount, pageColour and settingsDialog read it, so a test that
 * reopens the book must call open again before using them. close tears down the newest activity
 * controller, so the reader has to be the newest one when it is called; reopening afterwards shows
 * what the app kept. Results that other screens send back are handed over by hand with
 * receiveResult or newIntent.
 */
package com.galnolix.reader.reading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.LoginActivity;
import com.galnolix.huawei.view.actvitity.MainActivity;
import com.galnolix.huawei.view.actvitity.ReadLastUiActivity;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.reading.widget.ReaderController;
import com.galnolix.reader.settings.ReaderSettings;
import com.galnolix.reader.settings.dialog.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader: a book opens at chapter 1, pages across a chapter's end and reopens at its place;
 * past the book's last page the end-of-book screen opens; a chapter waiting for purchase is not
 * skipped; font size and theme apply at once and are kept, each page mode turns, the settings dialog
 * shows the stored page mode and line spacing, the more-settings screen's choices come back, another
 * book's chapter opens from a new intent, and bookmarks. Text is measured for real (native graphics), so a chapter
 * takes several pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends TestSupport {

    /**
     * The ReadActivity started by the latest open; every view lookup in the helpers below goes
     * through it.
     */
    private ReadActivity activity;

    /**
     * Keeps the seed text up to the last mention of b6 unchanged and rewrites every price after it
     * to 0; the rewrite covers the whole tail, so any book listed after b6 in the seed is free
     * too, and a seed with no b6 gives lastIndexOf -1, making substring throw.
     */
    @Override
    protected String seedEdit(String seed) {
        // every chapter of b6 free, so that the book can be read to its end
        int b6 = seed.lastIndexOf("\"bid\": \"b6\"");
        // For example a tail holding "price": 12 and "price": 3 comes back with both as "price":
        // 0.
        return seed.substring(0, b6) + seed.substring(b6).replaceAll("\"price\": \\d+", "\"price\": 0");
    }

    /**
     * Opens with only the bid set and no chapter id, so the reader goes to its kept place, and
     * returns only once that chapter has reached STATUS_FINISH.
     */
    private ReaderController open(String bid) throws Exception {
        BookInfo info = new BookInfo();
        info.setBid(bid);
        ReaderController reader = open(info, null);
        // Tests read pageCount and the page index right after open, so the chapter must be loaded
        // first.
        waitFor("the chapter loaded", () -> reader.getState() == ReaderController.STATUS_FINISH);
        return reader;
    }

    /** Opens the book at chapterId, or at its kept place when that is null. */
    private ReaderController open(BookInfo info, String chapterId) throws Exception {
        // Also replaces the activity field, so the helpers from here on see this reader and not
        // one opened earlier.
        activity = start(ReadActivity.class, new Intent(app(), ReadActivity.class)
                .putExtra("book_info", info).putExtra("chapter_id", chapterId));
        // The controller is reachable only through ReadActivity's private readingPresenter field;
        // renaming that field makes every test here fail with NoSuchFieldException.
        Field field = ReadActivity.class.getDeclaredField("readingPresenter");
        field.setAccessible(true);
        return (ReaderController) field.get(activity);
    }

    /** Closes the reader, as leaving the app does. */
    private void close() {
        // Takes the newest activity controller and runs pause, stop and destroy in Android's
        // order, so the reader keeps its place as when leaving the app; the settle gives queued
        // work time to run before the book is reopened.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        settle(10);
    }

    /** Turns one page forward, drawing until the turn's animation ends. */
    private void turn(ReaderController reader) {
        PageView page = page();
        // One off-screen canvas of the page's size is reused for every frame drawn below.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        reader.nextPage();
        settle(3);
        // Each pass draws the page's parent and settles once, moving the animation frame by frame;
        // the cap of 100 passes stops a turn that never ends from hanging the test, whose
        // assertions then fail instead.
        for (int k = 0; k < 100 && page.isAnimating(); k++) {
            ((View) page.getParent()).draw(canvas);
            settle(1);
        }
    }

    private PageView page() {
        return activity.findViewById(R.id.read_pv_page);
    }

    private int pageCount() {
        // The seek bar runs from 0 to the last page index, so a max of 4 means five pages in the
        // chapter.
        return ((SeekBar) activity.findViewById(R.id.read_sb_chapter_progress)).getMax() + 1;
    }

    /** The page's colour at its top left corner, as drawn now. */
    private int pageColour() {
        Bitmap bitmap = Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.ARGB_8888);
        page().draw(new Canvas(bitmap));
        // The tests compare this one pixel near the corner before and after a theme change, and
        // across a restart.
        return bitmap.getPixel(2, 2);
    }

    private Dialog settingsDialog() {
        activity.findViewById(R.id.read_tv_setting).performClick();
        settle(2);
        // The dialog the tap opened is the latest one Robolectric has recorded; the settle above
        // lets it show first.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensPagesAcrossAChapterAndKeepsThePlace() throws Exception {
        ReaderController reader = open("b2");
        assertEquals(0, reader.getChapterIndex());
        // With a single page the first turn would already leave the chapter, so paging within it
        // would go untested.
        assertTrue(pageCount() > 1);
        // Turns until the chapter index moves, at most 40 times, so a chapter that never ends
        // fails the next assertion instead of looping.
        for (int i = 0; i < 40 && reader.getChapterIndex() == 0; i++) {
            turn(reader);
        }
        assertEquals(1, reader.getChapterIndex());
        // One more turn goes from page 0 to page 1 of chapter index 1, the place the reopen below
        // must restore.
        turn(reader);
        int kept = reader.getCurrentPage();
        assertEquals(1, kept);
        close();

        ReaderController reopened = open("b2");
        assertEquals(1, reopened.getChapterIndex());
        assertEquals(kept, reopened.getCurrentPage());
        assertTrue(reopened.getChapters().size() > 1);
    }

    @Test
    public void pastTheLastPageTheEndOfBookScreenShowsTheStateAndHotBooks() throws Exception {
        // The full BookInfo comes from the backend's book detail for b6, whose chapters seedEdit
        // made free.
        BookInfo book = APIManager.get().getApi().getBookDetail("b6").execute().body().getBook();
        ReaderController reader = open(book, "c4");
        // c4 is waited for as chapter index 3, the last chapter of b6.
        waitFor("the last chapter", () -> reader.getChapterIndex() == 3 && reader.getState() == ReaderController.STATUS_FINISH);
        // Clears the started intents seen so far, so nextStarted reports only one started by the
        // turns below.
        forgetStarted();
        Intent end = null;
        for (int i = 0; i < 40 && end == null; i++) {
            turn(reader);
            end = nextStarted();
        }
        assertEquals(ReadLastUiActivity.class.getName(), componentOf(end));

        // The end screen is started with the very intent the reader sent, so it gets the same
        // extras.
        ReadLastUiActivity last = start(ReadLastUiActivity.class, end);
        assertEquals("已完结", text(last.getWindow().getDecorView(), R.id.tv_state));
        // The backend's hot books for b6 give the titles expected, in order, in the three columns.
        List<BookInfo> hot = APIManager.get().getApi().getHotBooks("b6").execute().body();
        int[] columns = {R.id.v_col_1, R.id.v_col_2, R.id.v_col_3};
        // The list fills in after the screen starts, so the test waits for the third column's
        // title before comparing all three.
        waitFor("the hot books", () -> text(last.findViewById(columns[2]), R.id.tv_title).length() > 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(hot.get(i).getTitle(), text(last.findViewById(columns[i]), R.id.tv_title));
        }
        // The middle column matches hot.get(1), so its bid must reach BookDetailActivity as the
        // bid extra.
        last.findViewById(R.id.v_col_2).performClick();
        assertEquals(hot.get(1).getBid(), started(BookDetailActivity.class).getSerializableExtra("bid"));
        last.findViewById(R.id.btn_go_bookStoe).performClick();
        started(MainActivity.class);
    }

    @Test
    public void aNextPageTapStaysOnAChapterThatWaitsForPurchase() throws Exception {
        BookInfo info = new BookInfo();
        info.setBid("b3");
        // The reader must stop on c3 at STATUS_PAY and start LoginActivity, which started checks.
        ReaderController reader = open(info, "c3");
        waitFor("the purchase page", () -> reader.getState() == ReaderController.STATUS_PAY);
        started(LoginActivity.class);
        // back from the login screen
        controllers.get(controllers.size() - 1).pause().resume();
        // A next-page turn must leave the reader on chapter index 2 with c3 still waiting for
        // purchase, and offer the login again.
        turn(reader);
        assertEquals(2, reader.getChapterIndex());
        assertEquals("c3", reader.getPurchaseInfo().getCid());
        // offered again
        started(LoginActivity.class);
    }

    @Test
    public void biggerFontAndThemeApplyAtOnceAndAreKeptAcrossARestart() throws Exception {
        // On this first reading of b3 the guide dialog opens over the reader; its image must be
        // drawn, and tapping it gets past it.
        open("b3");
        // the guide shows on the first reading
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        assertNotNull(((ImageView) guide.findViewById(R.id.iv)).getDrawable());
        guide.findViewById(R.id.iv).performClick();

        // Page count and corner colour are taken before any change, to compare with afterwards.
        int pages = pageCount();
        int colour = pageColour();
        Dialog dialog = settingsDialog();
        for (int i = 0; i < 3; i++) {
            // Three taps of font plus, each settled so the chapter is laid out again; the dialog's
            // font label must then read 7.
            dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
            settle(3);
        }
        assertEquals("7", text(dialog.getWindow().getDecorView(), R.id.read_setting_tv_font));
        int biggerPages = pageCount();
        // A bigger font fits less text per page, so the same chapter needs more pages; the message
        // shows both counts on failure.
        assertTrue(pages + " pages, then " + biggerPages, biggerPages > pages);

        View theme = dialog.findViewById(R.id.reader_bg_3);
        theme.setPressed(true);
        theme.performClick();
        settle(3);
        int themed = pageColour();
        assertNotEquals(colour, themed);

        // After close and reopen, the kept font must give the same page count and the kept theme
        // the same corner colour.
        close();
        open("b3");
        assertEquals(biggerPages, pageCount());
        assertEquals(themed, pageColour());
    }

    @Test
    public void eachPageModeTurnsAndTheMoreSettingsChoicesComeBack() throws Exception {
        ReaderController reader = open("b3");
        // For each PageAnimMode: back to page 0, then one turn must land on page 1 in that mode.
        for (PageAnimMode mode : PageAnimMode.values()) {
            reader.setPageMode(mode);
            reader.seekToPage(0);
            turn(reader);
            assertEquals(mode.name(), 1, reader.getCurrentPage());
        }

        // SMALL_LINE_SPACE must show as row_spacing2 in the dialog's line-spacing group.
        reader.setLineSpace(ReaderSettings.SMALL_LINE_SPACE);
        Dialog settings = settingsDialog();
        // the stored page mode (the last one turned) and line spacing are the ones checked
        assertEquals(R.id.read_setting_rb_scroll, ((RadioGroup) settings.findViewById(R.id.read_setting_rg_page_mode)).getCheckedRadioButtonId());
        assertEquals(R.id.row_spacing2, ((RadioGroup) settings.findViewById(R.id.reader_linespace)).getCheckedRadioButtonId());
        settings.findViewById(R.id.read_setting_tv_more).performClick();
        // The more-settings screen is started for a result with request code 1; its intent is kept
        // to answer the reader at the end.
        ShadowActivity.IntentForResult moreIntent = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(1, moreIntent.requestCode);
        ReaderSettingMoreActivity more = openStarted(ReaderSettingMoreActivity.class);
        more.findViewById(R.id.rl_page_mode).performClick();
        Intent pageModeIntent = shadowOf(more).peekNextStartedActivityForResult().intent;
        ReaderPageModeActivity pageMode = openStarted(ReaderPageModeActivity.class);
        pageMode.findViewById(R.id.rb_simulation).performClick();
        // Back press closes the page-mode screen with result code 301, which is then handed to the
        // more-settings screen by hand, as Robolectric does not deliver activity results on its
        // own.
        pageMode.onBackPressed();
        assertEquals(301, shadowOf(pageMode).getResultCode());
        shadowOf(more).receiveResult(pageModeIntent, 301, null);
        assertEquals("仿真", text(more.getWindow().getDecorView(), R.id.tv_page_mode));
        // The reader must still turn one page after the mode change.
        reader.seekToPage(0);
        turn(reader);
        assertEquals(1, reader.getCurrentPage());

        more.findViewById(R.id.rl_off_screen).performClick();
        Intent offScreenIntent = shadowOf(more).peekNextStartedActivityForResult().intent;
        ReaderOffScreenActivity offScreen = openStarted(ReaderOffScreenActivity.class);
        // Choosing 10 must send back a TIME extra containing 10, and the more screen must show
        // that TIME text unchanged.
        offScreen.findViewById(R.id.time_10).performClick();
        offScreen.onBackPressed();
        Intent result = shadowOf(offScreen).getResultIntent();
        shadowOf(more).receiveResult(offScreenIntent, shadowOf(offScreen).getResultCode(), result);
        assertTrue(result.getStringExtra("TIME").contains("10"));
        assertEquals(result.getStringExtra("TIME"), text(more.getWindow().getDecorView(), R.id.tv_off_screen));

        // 全屏阅读 switched: back in the reader its orientation follows at once
        more.findViewById(R.id.sw_full_screen).performClick();
        // RESULT_OK for the more-settings intent is delivered to the reader, which must then set
        // its orientation from the stored full-screen flag: sensor portrait when on, plain
        // portrait when off.
        shadowOf(activity).receiveResult(moreIntent.intent, Activity.RESULT_OK, null);
        assertEquals(ReaderSettings.getInstance().isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void anotherBooksChapterFromANewIntentOpensOnceItsCatalogIsIn() throws Exception {
        ReaderController reader = open("b3");
        BookInfo other = new BookInfo();
        other.setBid("b4");
        // The new intent goes through the newest controller to the reader already running on b3,
        // rather than starting another reader.
        controllers.get(controllers.size() - 1).newIntent(new Intent(app(), ReadActivity.class)
                .putExtra("book_info", other).putExtra("chapter_id", "c2"));
        // Passes only when the loaded catalog is b4's, checked through the bid of its second
        // chapter, and the reader sits at index 1, where c2 is expected.
        waitFor("b4's chapter c2", () -> reader.getState() == ReaderController.STATUS_FINISH
                && reader.getChapters().size() > 1 && "b4".equals(reader.getChapters().get(1).getBid())
                && reader.getChapterIndex() == 1);
    }

    @Test
    public void aBookmarkIsListedReopensItsPageAfterARestartAndIsDeleted() throws Exception {
        ReaderController reader = open("b3");
        // Two turns from page 0 put the reader on page 2, the page the bookmark is added on.
        turn(reader);
        turn(reader);
        assertEquals(2, reader.getCurrentPage());
        activity.findViewById(R.id.tv_add_bookmark).performClick();
        settle(3);
        // A further turn moves the kept place to page 3, so the reopen and the bookmark point at
        // different pages.
        turn(reader);
        close();

        ReaderController reopened = open("b3");
        // The reader's controller is kept while it is still the newest, for the newIntent below.
        ActivityController<?> readerController = controllers.get(controllers.size() - 1);
        assertEquals(3, reopened.getCurrentPage());
        activity.findViewById(R.id.tv_bookmark_list).performClick();
        BookMarkActivity list = openStarted(BookMarkActivity.class);
        RecyclerView marks = list(list);
        assertEquals(1, itemCount(marks));
        row(marks, 0).performClick();
        // Tapping the row must start ReadActivity and finish the list; that intent is handed to
        // the running reader, which must go back to page 2.
        Intent back = started(ReadActivity.class);
        assertTrue(list.isFinishing());
        readerController.newIntent(back);
        waitFor("the bookmarked page", () -> reopened.getCurrentPage() == 2);

        activity.findViewById(R.id.tv_bookmark_list).performClick();
        RecyclerView again = list(openStarted(BookMarkActivity.class));
        // Deleting from a second list screen must leave it empty.
        row(again, 0).findViewById(R.id.tv_delete).performClick();
        waitFor("the bookmark deleted", () -> itemCount(again) == 0);
    }
}
