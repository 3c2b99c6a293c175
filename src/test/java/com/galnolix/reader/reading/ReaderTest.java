package com.galnolix.reader.reading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.reading.widget.ReaderController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reader: a book opens at chapter 1, pages across a chapter's end, and reopens at its place. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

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

    private static ReaderController open(Intent intent, ActivityController<?>[] out) throws Exception {
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        out[0] = controller;
        Field field = ReadActivity.class.getDeclaredField("readingPresenter");
        field.setAccessible(true);
        ReaderController reader = (ReaderController) field.get(controller.get());
        for (int i = 0; i < 200 && reader.getState() != 2; i++) {
            settle(1);
        }
        return reader;
    }

    @Test
    public void opensPagesAcrossAChapterAndKeepsThePlace() throws Exception {
        Server server = Server.start(0);
        APIManager.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        try {
            BookInfo info = new BookInfo();
            info.setBid("b2");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("book_info", info);
            ActivityController<?>[] controller = new ActivityController<?>[1];
            ReaderController reader = open(intent, controller);
            assertEquals(0, reader.getChapterIndex());
            PageView page = ((ReadActivity) controller[0].get()).findViewById(R.id.read_pv_page);
            Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 40 && reader.getChapterIndex() == 0; i++) {
                reader.nextPage();
                settle(3);
                for (int k = 0; k < 100 && page.isAnimating(); k++) {
                    ((View) page.getParent()).draw(canvas);
                    settle(1);
                }
            }
            assertEquals(1, reader.getChapterIndex());
            int kept = reader.getCurrentPage();
            controller[0].pause().stop().destroy();
            settle(10);

            ReaderController reopened = open(intent, controller);
            assertEquals(1, reopened.getChapterIndex());
            assertEquals(kept, reopened.getCurrentPage());
            assertTrue(reopened.getChapters().size() > 1);
            controller[0].pause().stop().destroy();
            settle(10);
        } finally {
            server.stop();
        }
    }
}
