package com.galnolix.reader.reading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.reader.reading.widget.PageView;
import com.galnolix.reader.reading.widget.ReaderController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reader: a book opens at chapter 1, pages across a chapter's end, and reopens at its place. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends TestSupport {

    private ReaderController open(Intent intent) throws Exception {
        ReadActivity activity = start(ReadActivity.class, intent);
        Field field = ReadActivity.class.getDeclaredField("readingPresenter");
        field.setAccessible(true);
        ReaderController reader = (ReaderController) field.get(activity);
        waitFor("the chapter loaded", () -> reader.getState() == ReaderController.STATUS_FINISH);
        return reader;
    }

    @Test
    public void opensPagesAcrossAChapterAndKeepsThePlace() throws Exception {
        BookInfo info = new BookInfo();
        info.setBid("b2");
        Intent intent = new Intent(app(), ReadActivity.class).putExtra("book_info", info);
        ReaderController reader = open(intent);
        assertEquals(0, reader.getChapterIndex());
        PageView page = ((ReadActivity) controllers.get(0).get()).findViewById(R.id.read_pv_page);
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
        controllers.remove(0).pause().stop().destroy();
        settle(10);

        ReaderController reopened = open(intent);
        assertEquals(1, reopened.getChapterIndex());
        assertEquals(kept, reopened.getCurrentPage());
        assertTrue(reopened.getChapters().size() > 1);
    }
}
