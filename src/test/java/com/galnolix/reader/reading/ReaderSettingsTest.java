package com.galnolix.reader.reading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.settings.dialog.GuideDialog;
import com.galnolix.reader.reading.widget.ReaderController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's settings: font size and theme applied at once and kept across a restart, the page
 * modes, the more-settings screen's choices, and bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest {

    private Server server;
    private ActivityController<ReadActivity> controller;

    @Before
    public void startServer() {
        server = Server.start(0);
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        close();
        server.stop();
    }

    private static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private ReaderController open() throws Exception {
        BookInfo info = new BookInfo();
        info.setBid("b3");
        controller = Robolectric.buildActivity(ReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("book_info", info)).setup();
        Field field = ReadActivity.class.getDeclaredField("readingPresenter");
        field.setAccessible(true);
        ReaderController reader = (ReaderController) field.get(controller.get());
        for (int i = 0; i < 200 && reader.getState() != ReaderController.STATUS_FINISH; i++) {
            settle(1);
        }
        return reader;
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            settle(10);
        }
    }

    private PageView page() {
        return controller.get().findViewById(R.id.read_pv_page);
    }

    /** Turns one page forward, drawing until the turn's animation ends. */
    private void turn(ReaderController reader) {
        PageView page = page();
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        reader.nextPage();
        settle(2);
        for (int k = 0; k < 100 && page.isAnimating(); k++) {
            ((View) page.getParent()).draw(canvas);
            settle(1);
        }
    }

    private int pageCount() {
        return ((SeekBar) controller.get().findViewById(R.id.read_sb_chapter_progress)).getMax() + 1;
    }

    /** The page's colour at its top left corner, as drawn now. */
    private int pageColour() {
        PageView page = page();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    private Dialog settingsDialog() {
        controller.get().findViewById(R.id.read_tv_setting).performClick();
        settle(2);
        return ShadowDialog.getLatestDialog();
    }

    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        settle(3);
        return started;
    }

    @Test
    public void biggerFontAndThemeApplyAtOnceAndAreKeptAcrossARestart() throws Exception {
        open();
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
        assertEquals("7", ((TextView) dialog.findViewById(R.id.read_setting_tv_font)).getText().toString());
        int biggerPages = pageCount();
        assertTrue(pages + " pages, then " + biggerPages, biggerPages > pages);

        View theme = dialog.findViewById(R.id.reader_bg_3);
        theme.setPressed(true);
        theme.performClick();
        settle(3);
        int themed = pageColour();
        assertNotEquals(colour, themed);

        close();
        open();
        assertEquals(biggerPages, pageCount());
        assertEquals(themed, pageColour());
    }

    @Test
    public void eachPageModeTurnsAndTheMoreSettingsChoicesComeBack() throws Exception {
        ReaderController reader = open();
        for (PageAnimMode mode : PageAnimMode.values()) {
            reader.setPageMode(mode);
            reader.seekToPage(0);
            turn(reader);
            assertEquals(mode.name(), 1, reader.getCurrentPage());
        }

        settingsDialog().findViewById(R.id.read_setting_tv_more).performClick();
        settle(2);
        ActivityController<ReaderSettingMoreActivity> more = next(controller.get(), ReaderSettingMoreActivity.class);
        more.get().findViewById(R.id.rl_page_mode).performClick();
        Intent pageModeIntent = shadowOf(more.get()).peekNextStartedActivityForResult().intent;
        ActivityController<ReaderPageModeActivity> pageMode = next(more.get(), ReaderPageModeActivity.class);
        pageMode.get().findViewById(R.id.rb_simulation).performClick();
        pageMode.get().onBackPressed();
        assertEquals(301, shadowOf(pageMode.get()).getResultCode());
        shadowOf(more.get()).receiveResult(pageModeIntent, 301, null);
        assertEquals("仿真", ((TextView) more.get().findViewById(R.id.tv_page_mode)).getText().toString());
        int before = reader.getCurrentPage();
        turn(reader);
        assertEquals(before + 1, reader.getCurrentPage());

        more.get().findViewById(R.id.rl_off_screen).performClick();
        Intent offScreenIntent = shadowOf(more.get()).peekNextStartedActivityForResult().intent;
        ActivityController<ReaderOffScreenActivity> offScreen = next(more.get(), ReaderOffScreenActivity.class);
        offScreen.get().findViewById(R.id.time_10).performClick();
        offScreen.get().onBackPressed();
        Intent result = shadowOf(offScreen.get()).getResultIntent();
        shadowOf(more.get()).receiveResult(offScreenIntent, shadowOf(offScreen.get()).getResultCode(), result);
        assertEquals(result.getStringExtra("TIME"), ((TextView) more.get().findViewById(R.id.tv_off_screen)).getText().toString());
        assertTrue(result.getStringExtra("TIME").contains("10"));
    }

    @Test
    public void aBookmarkIsListedReopensItsPageAfterARestartAndIsDeleted() throws Exception {
        ReaderController reader = open();
        turn(reader);
        turn(reader);
        assertEquals(2, reader.getCurrentPage());
        controller.get().findViewById(R.id.tv_add_bookmark).performClick();
        settle(3);
        turn(reader);
        close();

        reader = open();
        assertEquals(3, reader.getCurrentPage());
        controller.get().findViewById(R.id.tv_bookmark_list).performClick();
        ActivityController<BookMarkActivity> list = next(controller.get(), BookMarkActivity.class);
        RecyclerView marks = list.get().findViewById(R.id.recycler_view);
        assertEquals(1, marks.getAdapter().getItemCount());
        marks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        marks.layout(0, 0, 1080, 1920);
        marks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent back = shadowOf(list.get()).getNextStartedActivity();
        assertTrue(list.get().isFinishing());
        controller.newIntent(back);
        for (int i = 0; i < 100 && reader.getCurrentPage() != 2; i++) {
            settle(1);
        }
        assertEquals(2, reader.getCurrentPage());

        controller.get().findViewById(R.id.tv_bookmark_list).performClick();
        list = next(controller.get(), BookMarkActivity.class);
        RecyclerView again = list.get().findViewById(R.id.recycler_view);
        again.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        again.layout(0, 0, 1080, 1920);
        again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        settle(5);
        assertEquals(0, again.getAdapter().getItemCount());
    }
}
