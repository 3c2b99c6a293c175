package com.galnolix.reader.reading;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.reading.widget.ReaderController;
import com.galnolix.reader.settings.dialog.GuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader: a book opens at chapter 1, pages across a chapter's end and reopens at its place;
 * font size and theme apply at once and are kept, each page mode turns, the more-settings screen's
 * choices come back, and bookmarks. Text is measured for real (native graphics), so a chapter
 * takes several pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends TestSupport {

    private ReadActivity activity;

    private ReaderController open(String bid) throws Exception {
        BookInfo info = new BookInfo();
        info.setBid(bid);
        activity = start(ReadActivity.class, new Intent(app(), ReadActivity.class).putExtra("book_info", info));
        Field field = ReadActivity.class.getDeclaredField("readingPresenter");
        field.setAccessible(true);
        ReaderController reader = (ReaderController) field.get(activity);
        waitFor("the chapter loaded", () -> reader.getState() == ReaderController.STATUS_FINISH);
        return reader;
    }

    /** Closes the reader, as leaving the app does. */
    private void close() {
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        settle(10);
    }

    /** Turns one page forward, drawing until the turn's animation ends. */
    private void turn(ReaderController reader) {
        PageView page = page();
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        reader.nextPage();
        settle(3);
        for (int k = 0; k < 100 && page.isAnimating(); k++) {
            ((View) page.getParent()).draw(canvas);
            settle(1);
        }
    }

    private PageView page() {
        return activity.findViewById(R.id.read_pv_page);
    }

    private int pageCount() {
        return ((SeekBar) activity.findViewById(R.id.read_sb_chapter_progress)).getMax() + 1;
    }

    /** The page's colour at its top left corner, as drawn now. */
    private int pageColour() {
        Bitmap bitmap = Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.ARGB_8888);
        page().draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    private Dialog settingsDialog() {
        activity.findViewById(R.id.read_tv_setting).performClick();
        settle(2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensPagesAcrossAChapterAndKeepsThePlace() throws Exception {
        ReaderController reader = open("b2");
        assertEquals(0, reader.getChapterIndex());
        assertTrue(pageCount() > 1);
        for (int i = 0; i < 40 && reader.getChapterIndex() == 0; i++) {
            turn(reader);
        }
        assertEquals(1, reader.getChapterIndex());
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
    public void biggerFontAndThemeApplyAtOnceAndAreKeptAcrossARestart() throws Exception {
        open("b3");
        // the guide shows on the first reading
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        assertNotNull(((ImageView) guide.findViewById(R.id.iv)).getDrawable());
        guide.findViewById(R.id.iv).performClick();

        int pages = pageCount();
        int colour = pageColour();
        Dialog dialog = settingsDialog();
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.read_setting_tv_font_plus).performClick();
            settle(3);
        }
        assertEquals("7", text(dialog.getWindow().getDecorView(), R.id.read_setting_tv_font));
        int biggerPages = pageCount();
        assertTrue(pages + " pages, then " + biggerPages, biggerPages > pages);

        View theme = dialog.findViewById(R.id.reader_bg_3);
        theme.setPressed(true);
        theme.performClick();
        settle(3);
        int themed = pageColour();
        assertNotEquals(colour, themed);

        close();
        open("b3");
        assertEquals(biggerPages, pageCount());
        assertEquals(themed, pageColour());
    }

    @Test
    public void eachPageModeTurnsAndTheMoreSettingsChoicesComeBack() throws Exception {
        ReaderController reader = open("b3");
        for (PageAnimMode mode : PageAnimMode.values()) {
            reader.setPageMode(mode);
            reader.seekToPage(0);
            turn(reader);
            assertEquals(mode.name(), 1, reader.getCurrentPage());
        }

        settingsDialog().findViewById(R.id.read_setting_tv_more).performClick();
        ReaderSettingMoreActivity more = openStarted(ReaderSettingMoreActivity.class);
        more.findViewById(R.id.rl_page_mode).performClick();
        Intent pageModeIntent = shadowOf(more).peekNextStartedActivityForResult().intent;
        ReaderPageModeActivity pageMode = openStarted(ReaderPageModeActivity.class);
        pageMode.findViewById(R.id.rb_simulation).performClick();
        pageMode.onBackPressed();
        assertEquals(301, shadowOf(pageMode).getResultCode());
        shadowOf(more).receiveResult(pageModeIntent, 301, null);
        assertEquals("仿真", text(more.getWindow().getDecorView(), R.id.tv_page_mode));
        reader.seekToPage(0);
        turn(reader);
        assertEquals(1, reader.getCurrentPage());

        more.findViewById(R.id.rl_off_screen).performClick();
        Intent offScreenIntent = shadowOf(more).peekNextStartedActivityForResult().intent;
        ReaderOffScreenActivity offScreen = openStarted(ReaderOffScreenActivity.class);
        offScreen.findViewById(R.id.time_10).performClick();
        offScreen.onBackPressed();
        Intent result = shadowOf(offScreen).getResultIntent();
        shadowOf(more).receiveResult(offScreenIntent, shadowOf(offScreen).getResultCode(), result);
        assertTrue(result.getStringExtra("TIME").contains("10"));
        assertEquals(result.getStringExtra("TIME"), text(more.getWindow().getDecorView(), R.id.tv_off_screen));
    }

    @Test
    public void aBookmarkIsListedReopensItsPageAfterARestartAndIsDeleted() throws Exception {
        ReaderController reader = open("b3");
        turn(reader);
        turn(reader);
        assertEquals(2, reader.getCurrentPage());
        activity.findViewById(R.id.tv_add_bookmark).performClick();
        settle(3);
        turn(reader);
        close();

        ReaderController reopened = open("b3");
        ActivityController<?> readerController = controllers.get(controllers.size() - 1);
        assertEquals(3, reopened.getCurrentPage());
        activity.findViewById(R.id.tv_bookmark_list).performClick();
        BookMarkActivity list = openStarted(BookMarkActivity.class);
        RecyclerView marks = list(list);
        assertEquals(1, itemCount(marks));
        row(marks, 0).performClick();
        Intent back = started(ReadActivity.class);
        assertTrue(list.isFinishing());
        readerController.newIntent(back);
        waitFor("the bookmarked page", () -> reopened.getCurrentPage() == 2);

        activity.findViewById(R.id.tv_bookmark_list).performClick();
        RecyclerView again = list(openStarted(BookMarkActivity.class));
        row(again, 0).findViewById(R.id.tv_delete).performClick();
        waitFor("the bookmark deleted", () -> itemCount(again) == 0);
    }
}
