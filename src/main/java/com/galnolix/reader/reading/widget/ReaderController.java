/*
 * Turns a list of chapters into drawable pages and keeps the reader's place in them. A chapter is
 * opened through parse(), which reads the cached text via the subclass, splits it with paginate()
 * into Page objects for the visible area and the current paints, and leaves the result in
 * parsedPage and parsedStatus for showParsed() to make current. A page turn runs in two phases:
 * next() or prev() snapshots the place with startTurn(), prepares pendingPage and has the view
 * draw it, and onPageTurned() commits it. Most other public actions call revertTurn() first, so an
 * abandoned turn leaves no trace.
 */
package com.galnolix.reader.reading.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.ReadLastUiActivity;
import com.galnolix.reader.config.ReaderDimens;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.LineInfo;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.ReadTheme;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.settings.ReaderSettings;
import com.galnolix.reader.util.DisplayUtils;
import com.galnolix.reader.util.IOUtils;
import com.galnolix.reader.util.TextFormatUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 阅读器的页面加载器
 * Holds the book's chapters and the place in them, splits the current chapter into pages for the
 * view's size and the text settings, and draws a page (header with the chapter title, the text,
 * footer with page number, battery and time) into the bitmaps of the view's animation.
 * A page turn is prepared by next()/prev() and only takes effect in onPageTurned; a turn the user
 * takes back is undone before the next action.
 * Subclasses say where a chapter's text comes from.
 */
public abstract class ReaderController {

    /**
     * Values of state, reported through onStateChanged; for every status but STATUS_FINISH
     * drawContent draws a centered tip instead of text.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PARSING = 5;
    public static final int STATUS_PARSE_ERROR = 6;
    public static final int STATUS_CATEGORY_EMPTY = 7;
    // the chapter has to be bought first
    public static final int STATUS_PAY = 8;

    /**
     * Night mode overrides the chosen theme with these; applyColors falls back to ReadTheme.BG_3
     * only when no theme is set and night mode is off.
     */
    private static final int NIGHT_BG_COLOR = 0xFF0B0C0D;
    private static final int NIGHT_TEXT_COLOR = 0xFF5E6166;
    // the blanks (ASCII and ideographic) at a paragraph's ends
    private static final Pattern EDGE_SPACE = Pattern.compile("^[\\s\u3000]+|[\\s\u3000]+$");

    /**
     * Every call goes through callback, which release() clears, so each call site checks it for
     * null.
     */
    public interface ReaderPageListener {
        void onStateChanged(int state);

        /**
         * Chapters whose text should be fetched.
         */
        void onChaptersReady(List<BookChapter> chapterList);

        void formatChapterTitles(List<BookChapter> chapterList);

        void onPageCountChanged(int count);

        void onProgressUpdated(int progress);
    }

    /**
     * One page of a chapter: its lines, and the span of the chapter's text it shows.
     */
    static class Page {
        /**
         * Index in pages; hasPrePage, hasNextPage and the footer's n/total read it.
         */
        int position;
        String title;
        List<LineInfo> lines;
        // each line's top, from the top of the text area, as paginate laid it out
        List<Float> tops;
        /**
         * startChar..endChar is the half-open span of layout offsets (see paginate) the page
         * covers; pageAt finds a place by endChar, and bookmarks and records store startChar.
         */
        int startChar;
        int endChar;
    }

    protected PageView pageView;
    protected BookInfo info;
    protected List<BookChapter> chapters = new ArrayList<>();
    /**
     * Index into chapters of the chapter open or being opened; while a turn is prepared it may
     * already name the neighbouring chapter, with the old value in snapChapterIndex.
     */
    protected int chapterIndex = 0;
    protected boolean progressChanged = false;
    protected ReaderPageListener callback;
    // 1: fetch the chapters around the current one, 2: the ones in the reading direction
    protected int preloadMode = 1;

    /**
     * The status shown for curPage; setState reports every assignment.
     */
    private int state = STATUS_LOADING;
    /**
     * Set by prepareReader; until then openChapter, prev and next return at once and skipToChapter
     * only records the place.
     */
    private boolean chaptersReady = false;
    /**
     * True only while pages holds the parsed text of chapters[chapterIndex]; parse clears it first
     * and sets it on success.
     */
    private boolean chapterOpened = false;
    /**
     * Pages of the open chapter, or null when the last parse failed.
     */
    private List<Page> pages;
    private Page curPage;
    /**
     * Non-null while the current chapter has no URL and no cached text; next() then offers it
     * again instead of turning.
     */
    private BookChapter purchaseChapter;

    // where the chapter opens next time it is parsed
    private int pendingCharPos = 0;
    /**
     * When true the next parse opens on the last page instead of at pendingCharPos; set when going
     * back into the previous chapter.
     */
    private boolean pendingLastPage = false;
    /**
     * Chapter id from a restored record, resolved to an index by the next setChapters and then
     * dropped, so a reordered list still opens the recorded chapter.
     */
    private String recordChapterId;

    // the result of the last parse
    private Page parsedPage;
    private int parsedStatus = STATUS_LOADING;

    // a prepared turn and what to go back to if it is taken back
    private boolean turning = false;
    private Page pendingPage;
    /**
     * Status the prepared page is drawn and committed with: STATUS_FINISH for a page of the same
     * chapter, else whatever parsing the neighbour chapter gave.
     */
    private int pendingStatus;
    /**
     * Copies of the place taken by startTurn; revertTurn puts them back, onPageTurned discards
     * them.
     */
    private int snapChapterIndex;
    private List<Page> snapPages;
    private boolean snapChapterOpened;
    private BookChapter snapPurchaseChapter;
    private int snapCharPos;
    private boolean snapLastPage;

    // display
    private int displayWidth;
    private int displayHeight;
    /**
     * The text area is the display less the margins on both sides, at least 1 even on a tiny view.
     */
    private int visibleWidth;
    private int visibleHeight;
    /**
     * The width margin sits left and right of the text; the height margin holds the header above
     * and the footer below it.
     */
    private final int marginWidth;
    private final int marginHeight;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    /**
     * Extra space below each line within a paragraph; after a paragraph's last line textPara takes
     * its place, so paragraphs are spaced by textPara.
     */
    private int textInterval;
    private int textPara;
    /**
     * Set in applyTextSize from the title size: half of it between title lines, all of it after
     * the title.
     */
    private int titleInterval;
    private int titlePara;

    private PageAnimMode pageMode;
    private ReadTheme readTheme;
    private boolean nightMode;
    private int bgColor;
    /**
     * Percentage drawn in the footer; clamped to 0..100 when drawn.
     */
    private int batteryLevel = 100;

    public ReaderController(PageView pageView, BookInfo info) {
        this.pageView = pageView;
        this.info = info;
        // Margins are read once here and stay fixed for this controller.
        marginWidth = ReaderDimens.Sizes.smallPadding;
        marginHeight = ReaderDimens.Sizes.largePadding;
        ReaderSettings settings = ReaderSettings.getInstance();
        pageMode = settings.getPageAnimMode();
        readTheme = settings.getReadTheme();
        nightMode = settings.isNightMode();
        tipPaint.setTextSize(DisplayUtils.sp2px(12));
        batteryPaint.setStyle(Paint.Style.STROKE);
        titlePaint.setFakeBoldText(true);
        // Sizes, spacing and colors are set before any layout or drawing, since paginate and
        // drawPage read these paints and fields.
        applyTextSize(settings.getTextSize());
        applyLineSpace(settings.getLineSpace());
        applyColors();
    }

    // ---------------------------------------------------------------- subclasses

    /**
     * A reader over the chapter's text, or null when it is not there. The caller closes it.
     */
    protected abstract BufferedReader openChapterReader(BookChapter chapter) throws Exception;

    protected abstract boolean isChapterCached(BookChapter chapter);

    /**
     * Opens the current chapter unless it is open already.
     */
    public abstract void loadCurrentChapter();

    // ---------------------------------------------------------------- book and chapters

    public void setPageListener(ReaderPageListener listener) {
        this.callback = listener;
    }

    public void setBookInfo(BookInfo info) {
        this.info = info;
    }

    public List<BookChapter> getChapters() {
        return chapters;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Keeps the place: the chapter a restored record names, else the same index.
     */
    public void setChapters(List<BookChapter> list) {
        // Taking back a pending turn first keeps chapterIndex from naming a neighbour chapter; the
        // shown page's start becomes the place to reopen at.
        keepPlace();
        chapters = list != null ? list : new ArrayList<BookChapter>();
        // A record's chapter id wins over its index; it is used once, so later list updates keep
        // the index instead.
        if (recordChapterId != null) {
            int index = indexOf(recordChapterId);
            if (index >= 0) {
                chapterIndex = index;
            }
            recordChapterId = null;
        }
        // Clamps a stale index to the new list; an empty list leaves 0.
        if (chapterIndex >= chapters.size()) {
            chapterIndex = Math.max(0, chapters.size() - 1);
        }
        // The list may have changed under the open chapter, so it counts as not open and is parsed
        // again when next opened.
        chapterOpened = false;
    }

    public void prepareReader() {
        chaptersReady = true;
        // With no chapters there is nothing to load; the view shows the empty-catalogue tip.
        if (chapters.isEmpty()) {
            curPage = null;
            pages = null;
            setState(STATUS_CATEGORY_EMPTY);
            pageView.refreshPage(false);
            return;
        }
        loadCurrent();
    }

    /**
     * Back to an empty reader, for another book.
     */
    public void resetReader() {
        // A prepared turn is dropped before clearing, so its snapshot cannot later bring back the
        // old book's pages.
        revertTurn();
        chapters = new ArrayList<>();
        chaptersReady = false;
        chapterOpened = false;
        chapterIndex = 0;
        pages = null;
        curPage = null;
        purchaseChapter = null;
        pendingCharPos = 0;
        pendingLastPage = false;
        recordChapterId = null;
        // The view shows the loading tip until a new chapter list arrives.
        setState(STATUS_LOADING);
        pageView.refreshPage(false);
    }

    public void restoreRecord(ReadingRecord record) {
        if (record == null) {
            return;
        }
        // The index is a fallback; setChapters prefers the chapter id when the list contains it.
        chapterIndex = Math.max(0, record.getChapterPos());
        recordChapterId = TextUtils.isEmpty(record.getChapterId()) ? null : record.getChapterId();
        // The record's start offset becomes the place; parse opens on the page whose endChar lies
        // beyond it.
        pendingCharPos = record.getStartElement();
        pendingLastPage = false;
    }

    public void loadChapterById(String chapterId) {
        int index = indexOf(chapterId);
        if (index >= 0) {
            // Opens the chapter at its start; an unknown id is ignored.
            skipToChapter(index, 0);
        }
    }

    public void jumpToBookMark(BookMark bookMark) {
        // The chapter is looked up by id first, so bookmarks follow a reordered list; the stored
        // index is the fallback and is checked against the list.
        int index = indexOf(bookMark.getChapterId());
        if (index < 0) {
            index = bookMark.getChapterPos();
        }
        if (index >= 0 && index < chapters.size()) {
            skipToChapter(index, bookMark.getStartElement());
        }
    }

    private int indexOf(String chapterId) {
        if (chapterId == null) {
            return -1;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(chapterId, chapters.get(i).getCid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A chapter already on disk opens at once; otherwise it goes the way of loadCurrentChapter
     * (fetching it, or buying it first).
     */
    private void skipToChapter(int index, int charPos) {
        revertTurn();
        chapterIndex = index;
        pendingCharPos = charPos;
        pendingLastPage = false;
        chapterOpened = false;
        // If the list is not ready yet these values wait for prepareReader, which opens the
        // chapter through loadCurrent.
        progressChanged = true;
        if (!chaptersReady) {
            return;
        }
        // A cached chapter is parsed here at once; for any other the subclass decides in
        // loadCurrentChapter, and loadCurrent may switch to the purchase state.
        if (isChapterCached(chapters.get(index))) {
            openChapter();
        } else {
            loadCurrent();
        }
    }

    private void loadCurrent() {
        loadCurrentChapter();
        // a chapter sent to payment shows as such until it is bought
        if (!chapterOpened && chapterIndex < chapters.size()) {
            BookChapter chapter = chapters.get(chapterIndex);
            // Only when the subclass did not open the chapter: no URL and nothing cached means it
            // must be bought, so the pay tip shows instead of text.
            if (TextUtils.isEmpty(chapter.getUrl()) && !isChapterCached(chapter)) {
                purchaseChapter = chapter;
                curPage = null;
                pages = null;
                setState(STATUS_PAY);
                pageView.refreshPage(false);
            }
        }
    }

    public boolean isChapterOpened() {
        return chapterOpened;
    }

    /**
     * Parses the current chapter and shows it at the pending place. Waits for the view's size and
     * the chapter list.
     */
    public void openChapter() {
        // A prepared turn would otherwise leave chapterIndex on a neighbour chapter.
        revertTurn();
        // Without a size no layout is possible; setDisplaySize calls back here once the size is
        // known.
        if (displayWidth == 0 || !chaptersReady) {
            return;
        }
        if (chapters.isEmpty()) {
            curPage = null;
            setState(STATUS_CATEGORY_EMPTY);
        } else {
            // showParsed takes whatever parse left, a failure status included, so the view shows
            // the matching tip.
            reloadChapter();
            showParsed();
        }
        pageView.refreshPage(false);
    }

    /**
     * The chapter text arrived: the waiting chapter is parsed again.
     */
    public void resumeLoading() {
        revertTurn();
        if (chapters.isEmpty() || displayWidth == 0) {
            return;
        }
        // Parses the same chapterIndex and pending place as before, now that the text may be
        // cached.
        parse();
        showParsed();
        pageView.refreshPage(false);
    }

    public void stopLoading() {
        revertTurn();
        // The error tip asks the user to tap to retry.
        setState(STATUS_ERROR);
        pageView.refreshPage(false);
    }

    private void showParsed() {
        curPage = parsedPage;
        setState(parsedStatus);
        // The pending place is used up only on success; after a failed parse it stays for the next
        // attempt.
        if (parsedStatus == STATUS_FINISH) {
            pendingCharPos = 0;
            pendingLastPage = false;
        }
        notifyPages();
    }

    private void notifyPages() {
        // Quiet while nothing is parsed, so listeners never get a count for a failed chapter.
        if (callback != null && curPage != null && pages != null) {
            callback.onPageCountChanged(pages.size());
            callback.onProgressUpdated(curPage.position);
        }
    }

    boolean reloadChapter() {
        return parse();
    }

    boolean loadPrevChapter() {
        // At the first chapter nothing changes and false is returned.
        if (chapterIndex <= 0) {
            return false;
        }
        chapterIndex--;
        // Going back enters the previous chapter on its last page.
        pendingLastPage = true;
        pendingCharPos = 0;
        return parse();
    }

    boolean loadNextChapter() {
        if (chapterIndex + 1 >= chapters.size()) {
            return false;
        }
        chapterIndex++;
        // Going forward enters on the first page, since every page's endChar is at least 1 and
        // pageAt(0) returns the first page.
        pendingLastPage = false;
        pendingCharPos = 0;
        return parse();
    }

    /**
     * Splits chapters[chapterIndex] into pages; the status and the page to show are left in
     * parsedStatus and parsedPage.
     */
    private boolean parse() {
        // Everything from the previous chapter is dropped first, so an early return leaves pages
        // and parsedPage null.
        pages = null;
        parsedPage = null;
        chapterOpened = false;
        purchaseChapter = null;
        if (chapterIndex < 0 || chapterIndex >= chapters.size()) {
            parsedStatus = STATUS_CATEGORY_EMPTY;
            return false;
        }
        BookChapter chapter = chapters.get(chapterIndex);
        // Not cached: without a URL it is a chapter to buy, otherwise its text is still on the way
        // and the loading tip shows.
        if (!isChapterCached(chapter)) {
            if (TextUtils.isEmpty(chapter.getUrl())) {
                purchaseChapter = chapter;
                parsedStatus = STATUS_PAY;
            } else {
                parsedStatus = STATUS_LOADING;
            }
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = openChapterReader(chapter);
            // A null reader counts as text not yet there, the same as not cached.
            if (reader == null) {
                parsedStatus = STATUS_LOADING;
                return false;
            }
            pages = paginate(chapter, reader);
        } catch (Exception e) {
            e.printStackTrace();
            parsedStatus = STATUS_PARSE_ERROR;
            return false;
        } finally {
            // Closed on every path, including the exceptions caught above.
            IOUtils.close(reader);
        }
        // A blank title with only blank lines gives no pages and the empty-chapter tip.
        if (pages.isEmpty()) {
            parsedStatus = STATUS_EMPTY;
            return false;
        }
        // pendingLastPage wins over pendingCharPos; pageAt returns the last page when the offset
        // lies past the end, as after the text shrank.
        parsedPage = pendingLastPage ? pages.get(pages.size() - 1) : pageAt(pendingCharPos);
        parsedStatus = STATUS_FINISH;
        chapterOpened = true;
        return true;
    }

    private Page pageAt(int charPos) {
        for (Page page : pages) {
            // Pages are in offset order with contiguous spans, so the first page ending after
            // charPos holds it. Example: pages ending at 300 and 620; charPos 300 gives the second
            // page, 700 falls through to the last.
            if (charPos < page.endChar) {
                return page;
            }
        }
        return pages.get(pages.size() - 1);
    }

    /**
     * Title lines carry paragraph id -1. Line offsets count the chapter's text as laid out (title,
     * then each paragraph with its indent), so a place survives a change of text size.
     */
    private List<Page> paginate(BookChapter chapter, BufferedReader reader) throws IOException {
        List<Page> result = new ArrayList<>();
        List<LineInfo> lines = new ArrayList<>();
        List<Float> tops = new ArrayList<>();
        String title = chapter.getTitle() == null ? "" : chapter.getTitle();
        // used is the height already filled on the page being built, in pixels from the top of the
        // text area.
        float used = 0;
        // offset counts characters as laid out, the two indent characters included, continuing
        // across paragraphs; it is the unit of startChar, endChar, bookmarks and records.
        int offset = 0;
        // Starts at -1 so the first non-blank body paragraph gets id 0; title lines keep -1.
        int paragraphId = -1;
        boolean isTitle = true;
        // The title goes through the same loop as a paragraph, then reader lines follow until
        // readLine returns null.
        String paragraph = title;
        while (paragraph != null) {
            // With its edge blanks stripped, a line of only blanks is skipped and gets no id or
            // offset.
            paragraph = EDGE_SPACE.matcher(paragraph).replaceAll("");
            if (!paragraph.isEmpty()) {
                if (!isTitle) {
                    // Two ideographic spaces make the first-line indent and count in offset.
                    paragraph = "\u3000\u3000" + paragraph;
                    paragraphId++;
                }
                TextPaint paint = isTitle ? titlePaint : textPaint;
                float lineHeight = paint.descent() - paint.ascent();
                int gap = isTitle ? titleInterval : textInterval;
                while (paragraph.length() > 0) {
                    // A page is closed when the next line would overflow, but never while empty,
                    // so a line taller than the text area still gets a page of its own.
                    if (used + lineHeight > visibleHeight && !lines.isEmpty()) {
                        result.add(newPage(result.size(), title, lines, tops));
                        lines = new ArrayList<>();
                        tops = new ArrayList<>();
                        used = 0;
                    }
                    // breakText gives how many characters fit in the width; at least 1 so a glyph
                    // wider than the area cannot stall the loop.
                    int count = Math.max(1, paint.breakText(paragraph, true, visibleWidth, null));
                    // a latin word is not split when the line has a space to break at
                    if (count < paragraph.length() && isWordChar(paragraph.charAt(count))
                            && isWordChar(paragraph.charAt(count - 1))) {
                        // Breaks after the last space before the cut. Example: a cut inside "book"
                        // in "read the book" moves count to just after "the "; with no space after
                        // index 0 the word is split.
                        int space = paragraph.lastIndexOf(' ', count - 1);
                        if (space > 0) {
                            count = space + 1;
                        }
                    }
                    // spaces at the break stay at the end of the line
                    while (count < paragraph.length() && paragraph.charAt(count) == ' ') {
                        // The line may then measure wider than visibleWidth, but only by blanks.
                        count++;
                    }
                    // Each line's top is kept so drawContent places lines without measuring again.
                    tops.add(used);
                    // Title lines get id -1, which drawContent uses to center them with the title
                    // paint and pageExcerpt to skip them.
                    lines.add(new LineInfo(paragraph.substring(0, count), isTitle ? -1 : paragraphId, offset, offset + count));
                    offset += count;
                    paragraph = paragraph.substring(count);
                    // Example: lineHeight 40 and lineSpace 20 put three lines at 0, 50 and 100;
                    // used is 150 after them, and 160 once the paragraph spacing is applied.
                    used += lineHeight + gap;
                }
                // Replaces the last line's gap with the paragraph spacing.
                used += (isTitle ? titlePara : textPara) - gap;
            }
            // Only the first pass is the title, whether or not it was blank.
            isTitle = false;
            paragraph = reader.readLine();
        }
        // The last, partly filled page.
        if (!lines.isEmpty()) {
            result.add(newPage(result.size(), title, lines, tops));
        }
        return result;
    }

    private static boolean isWordChar(char c) {
        // Only ASCII letters and digits count as word characters, so CJK text breaks at any
        // character.
        return c < 0x80 && Character.isLetterOrDigit(c);
    }

    private Page newPage(int position, String title, List<LineInfo> lines, List<Float> tops) {
        Page page = new Page();
        page.position = position;
        page.title = title;
        page.lines = lines;
        page.tops = tops;
        // lines is not empty here, as both callers check it.
        page.startChar = lines.get(0).getStartIndex();
        page.endChar = lines.get(lines.size() - 1).getEndIndex();
        return page;
    }

    // ---------------------------------------------------------------- state

    public int getState() {
        return state;
    }

    public int getPageStatus() {
        return state;
    }

    /**
     * Reports even when the value does not change.
     */
    public void setState(int state) {
        this.state = state;
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * The chapter the reader waits to have bought, if any.
     */
    public BookChapter getPurchaseInfo() {
        return purchaseChapter;
    }

    // ---------------------------------------------------------------- turning

    public boolean hasPrePage() {
        // Only within the chapter; crossing into the previous chapter is checked by hasPreChapter.
        return curPage != null && curPage.position > 0;
    }

    public boolean hasNextPage() {
        return curPage != null && pages != null && curPage.position < pages.size() - 1;
    }

    public boolean hasPreChapter() {
        return !chapters.isEmpty() && chapterIndex > 0;
    }

    public boolean hasNextChapter() {
        return chapterIndex + 1 < chapters.size();
    }

    public int getCurrentPage() {
        return curPage != null ? curPage.position : 0;
    }

    public void seekToPage(int position) {
        revertTurn();
        // Ignored with no pages or an index out of range; it stays within the current chapter.
        if (pages == null || position < 0 || position >= pages.size()) {
            return;
        }
        curPage = pages.get(position);
        pageView.refreshPage(false);
        if (callback != null) {
            callback.onProgressUpdated(position);
        }
    }

    /**
     * Prepares the previous page (the last one of the previous chapter at a chapter's start) and
     * has the view draw it.
     */
    public boolean prev() {
        revertTurn();
        // Refused before the chapter list is ready, with an empty list, or before the size is
        // known.
        if (!chaptersReady || chapters.isEmpty() || displayWidth == 0) {
            return false;
        }
        if (!hasPrePage() && !hasPreChapter()) {
            return false;
        }
        // The snapshot is taken before loadPrevChapter changes chapterIndex and pages, so
        // revertTurn can restore them.
        startTurn();
        if (hasPrePage()) {
            pendingPage = pages.get(curPage.position - 1);
            pendingStatus = STATUS_FINISH;
        } else {
            // Parsing may fail; the pending page then is null and the failure status is what the
            // view draws and what onPageTurned commits.
            loadPrevChapter();
            pendingPage = parsedPage;
            pendingStatus = parsedStatus;
        }
        // drawPage paints pendingPage while turning is set, so the page drawn now is the prepared
        // one.
        pageView.refreshNextPage();
        return true;
    }

    /**
     * Prepares the next page (the first one of the next chapter at a chapter's end) and has the
     * view draw it. Past the last page of the last chapter the end-of-book screen opens.
     */
    public boolean next() {
        revertTurn();
        if (!chaptersReady || chapters.isEmpty() || displayWidth == 0) {
            return false;
        }
        // a chapter waiting for purchase is offered again, not skipped
        if (purchaseChapter != null) {
            // loadCurrent asks the subclass again and shows the pay tip while the chapter is still
            // not there.
            loadCurrent();
            return false;
        }
        if (!hasNextPage() && !hasNextChapter()) {
            // The end-of-book screen opens only when the last page shows text, not over a tip.
            if (state == STATUS_FINISH && info != null) ReadLastUiActivity.start(pageView.getContext(), info);
            return false;
        }
        startTurn();
        if (hasNextPage()) {
            pendingPage = pages.get(curPage.position + 1);
            pendingStatus = STATUS_FINISH;
        } else {
            loadNextChapter();
            pendingPage = parsedPage;
            pendingStatus = parsedStatus;
        }
        pageView.refreshNextPage();
        return true;
    }

    private void startTurn() {
        // turning also switches drawPage to pendingPage and saveReadProgress to snapChapterIndex.
        turning = true;
        snapChapterIndex = chapterIndex;
        snapPages = pages;
        snapChapterOpened = chapterOpened;
        snapPurchaseChapter = purchaseChapter;
        snapCharPos = pendingCharPos;
        snapLastPage = pendingLastPage;
    }

    /**
     * Undoes a prepared turn that never completed.
     */
    private void revertTurn() {
        if (!turning) {
            return;
        }
        turning = false;
        // A prepared turn does not touch curPage, so it needs no restoring.
        chapterIndex = snapChapterIndex;
        pages = snapPages;
        chapterOpened = snapChapterOpened;
        purchaseChapter = snapPurchaseChapter;
        pendingCharPos = snapCharPos;
        pendingLastPage = snapLastPage;
        pendingPage = null;
        // Drops the reference to the old page list.
        snapPages = null;
    }

    /**
     * The turn completed: the prepared page becomes the current one.
     */
    public void onPageTurned() {
        if (!turning) {
            return;
        }
        turning = false;
        // The chapter changed if the prepared page came from a neighbour chapter; pages already
        // belongs to that chapter.
        boolean chapterChanged = snapChapterIndex != chapterIndex;
        snapPages = null;
        curPage = pendingPage;
        pendingPage = null;
        // The committed status may be a tip status when the neighbour chapter failed to parse.
        setState(pendingStatus);
        if (chapterChanged) {
            progressChanged = true;
        }
        if (callback != null) {
            if (chapterChanged) {
                callback.onPageCountChanged(pages != null ? pages.size() : 0);
            }
            callback.onProgressUpdated(getCurrentPage());
        }
        if (pageMode == PageAnimMode.SCROLL) {
            // the header follows the page at the top
            pageView.refreshPage(true);
        }
        // A chapter to buy is passed to loadCurrentChapter once more.
        if (state == STATUS_PAY) {
            loadCurrentChapter();
        }
    }

    public void prePage() {
        // When startPrePage returns false the turn is prepared and committed at once; prev()
        // returning false leaves the page as it was.
        if (!pageView.startPrePage() && prev()) {
            onPageTurned();
            pageView.refreshPage(false);
        }
    }

    public void nextPage() {
        if (!pageView.startNextPage() && next()) {
            onPageTurned();
            pageView.refreshPage(false);
        }
    }

    public boolean turnPrevByVolume() {
        // Always reports the key as handled, even on the first page.
        prePage();
        return true;
    }

    public boolean turnNextByVolume() {
        nextPage();
        return true;
    }

    // ---------------------------------------------------------------- bookmarks and progress

    public boolean canAddBookMark() {
        return state == STATUS_FINISH && curPage != null && info != null && chapterIndex < chapters.size();
    }

    public void addBookMark() {
        if (!canAddBookMark()) {
            return;
        }
        BookChapter chapter = chapters.get(chapterIndex);
        BookMark bookMark = new BookMark();
        bookMark.setBookId(info.getBid());
        bookMark.setChapterId(chapter.getCid());
        bookMark.setChapterPos(chapterIndex);
        bookMark.setTitle(chapter.getTitle());
        // The bookmark keeps the page's offset span; jumpToBookMark reopens at its startElement.
        bookMark.setStartElement(curPage.startChar);
        bookMark.setEndElement(curPage.endChar);
        bookMark.setContent(pageExcerpt(curPage));
        bookMark.setTime(System.currentTimeMillis());
        // The toast shows only when save reports success.
        if (bookMark.save()) {
            ToastUtils.showShort("书签已添加");
        }
    }

    private String pageExcerpt(Page page) {
        StringBuilder builder = new StringBuilder();
        for (LineInfo line : page.lines) {
            // Title lines are skipped.
            if (line.getParagraphId() < 0) {
                continue;
            }
            builder.append(line.getContent());
            // Stops once 40 characters are gathered; indents are then removed and the text cut to
            // 40. Example: three 18-character lines give 54, the first line's indent goes, 52 are
            // cut to 40.
            if (builder.length() >= 40) {
                break;
            }
        }
        String text = builder.toString().replace("\u3000", "");
        return text.length() > 40 ? text.substring(0, 40) : text;
    }

    /**
     * Keeps the place of the current page as the book's reading record.
     */
    public void saveReadProgress() {
        // During a prepared turn chapterIndex may name the neighbour chapter while curPage still
        // belongs to the snapshot one, so the snapshot index goes with curPage.
        int index = turning ? snapChapterIndex : chapterIndex;
        if (info == null || TextUtils.isEmpty(info.getBid()) || index >= chapters.size()) {
            return;
        }
        ReadingRecord record = new ReadingRecord();
        record.setBookId(info.getBid());
        record.setChapterPos(index);
        record.setChapterId(chapters.get(index).getCid());
        // With no page shown the pending place is saved, so a restored record survives another
        // save before its chapter opens.
        record.setStartElement(curPage != null ? curPage.startChar : pendingCharPos);
        record.setEndElement(curPage != null ? curPage.endChar : pendingCharPos);
        ReadingRecordRepo.getInstance().saveRecord(record);
    }

    public void pause() {
        saveReadProgress();
    }

    /**
     * The place was kept by pause(), which always comes first.
     */
    public void release() {
        callback = null;
    }

    // ---------------------------------------------------------------- settings

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        // Example: width 1080 with a width margin of 30 leaves 1020 for text.
        visibleWidth = Math.max(1, width - marginWidth * 2);
        visibleHeight = Math.max(1, height - marginHeight * 2);
        pageView.setPageMode(pageMode);
        // An open chapter is laid out again at its shown page; otherwise the first layout happens
        // here once the chapters are ready.
        if (chapterOpened) {
            repaginate();
        } else if (chaptersReady) {
            openChapter();
        } else {
            pageView.refreshPage(false);
        }
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    public void setPageMode(PageAnimMode mode) {
        // A turn prepared under the old animation is dropped; the mode is saved in ReaderSettings.
        revertTurn();
        pageMode = mode;
        ReaderSettings.getInstance().setPageAnimMode(mode);
        pageView.setPageMode(mode);
        pageView.refreshPage(false);
    }

    public void setTextSize(int textSize) {
        ReaderSettings.getInstance().setTextSize(textSize);
        // Paints change before repaginate so the new layout measures with the new size; the first
        // character of the shown page stays in view.
        applyTextSize(textSize);
        repaginate();
    }

    public void setLineSpace(int lineSpace) {
        ReaderSettings.getInstance().setLineSpace(lineSpace);
        applyLineSpace(lineSpace);
        repaginate();
    }

    public void setReadTheme(ReadTheme theme) {
        ReaderSettings.getInstance().setReadTheme(theme);
        // Only colors change, so no new layout is needed.
        readTheme = theme;
        applyColors();
        pageView.refreshPage(false);
    }

    public void setNightMode(boolean nightMode) {
        // Unlike the theme, night mode is not saved in ReaderSettings here.
        this.nightMode = nightMode;
        applyColors();
        pageView.refreshPage(false);
    }

    public void updateBatteryLevel(int level) {
        batteryLevel = level;
        // refreshPage(true) redraws only the footer's right half with the battery and time.
        pageView.refreshPage(true);
    }

    public void updateTime() {
        pageView.refreshPage(true);
    }

    private void applyTextSize(int textSize) {
        textPaint.setTextSize(DisplayUtils.sp2px(textSize));
        // Titles are 4 sp larger than the text.
        titlePaint.setTextSize(DisplayUtils.sp2px(textSize + 4));
        // Example: a 60 px title gets 30 px between its lines and 60 px before the text.
        titleInterval = (int) (titlePaint.getTextSize() / 2);
        titlePara = (int) titlePaint.getTextSize();
    }

    private void applyLineSpace(int lineSpace) {
        // Example: lineSpace 20 gives 10 between lines and 20 after each paragraph.
        textInterval = lineSpace / 2;
        textPara = lineSpace;
    }

    private void applyColors() {
        int textColor;
        if (nightMode || readTheme == null) {
            bgColor = nightMode ? NIGHT_BG_COLOR : ReadTheme.BG_3.getBgColor();
            textColor = nightMode ? NIGHT_TEXT_COLOR : ReadTheme.BG_3.getTextColor();
        } else {
            bgColor = readTheme.getBgColor();
            textColor = readTheme.getTextColor();
        }
        textPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        tipPaint.setColor(textColor);
        // setColor resets alpha, so setAlpha must follow it; header and footer use the text color
        // at 160 of 255.
        tipPaint.setAlpha(160);
        batteryPaint.setColor(textColor);
        batteryPaint.setAlpha(160);
        bgPaint.setColor(bgColor);
        pageView.setBgColor(bgColor);
    }

    /**
     * Takes back a prepared turn and keeps the start of the page shown, to open it again there.
     */
    private void keepPlace() {
        revertTurn();
        if (curPage != null) {
            // Only when a page is shown; otherwise the earlier pending place is kept.
            pendingCharPos = curPage.startChar;
            pendingLastPage = false;
        }
    }

    /**
     * Lays the current chapter out again, keeping the first character of the page in view.
     */
    private void repaginate() {
        keepPlace();
        // Only an open chapter is laid out again; a chapter still loading or failed keeps its tip
        // and takes the new settings when it opens.
        if (chapterOpened && displayWidth != 0) {
            parse();
            showParsed();
        }
        pageView.refreshPage(false);
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the page the view is to show into bitmap. With isUpdate only the battery and time are
     * redrawn. In scroll mode the header and footer go into the view's background bitmap and the
     * bitmap holds the text area only.
     */
    public void drawPage(Bitmap bitmap, boolean isUpdate) {
        if (bitmap == null) {
            return;
        }
        // While a turn is prepared the bitmap gets the pending page and status.
        Page page = turning ? pendingPage : curPage;
        int status = turning ? pendingStatus : state;
        if (pageMode == PageAnimMode.SCROLL) {
            Bitmap bg = pageView.getBgBitmap();
            if (bg != null) {
                // In scroll mode the header and footer follow the committed page, not the pending
                // one; onPageTurned redraws them after a turn.
                drawBackground(bg, curPage, state, isUpdate);
            }
            if (!isUpdate) {
                drawContent(bitmap, page, status, 0);
            }
        } else {
            drawBackground(bitmap, page, status, isUpdate);
            if (!isUpdate) {
                // Text starts below the header margin; in scroll mode the bitmap holds the text
                // area alone, so its top is 0.
                drawContent(bitmap, page, status, marginHeight);
            }
        }
        pageView.invalidate();
    }

    private void drawBackground(Bitmap bitmap, Page page, int status, boolean isUpdate) {
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float tipHeight = tipPaint.descent() - tipPaint.ascent();
        // Centers the footer text in the bottom margin. Example: margin 60 and tip height 30 put
        // the text's box 15 px above the bottom edge.
        float footerBaseline = height - (marginHeight - tipHeight) / 2 - tipPaint.descent();
        if (!isUpdate) {
            canvas.drawColor(bgColor);
            // Falls back to the chapter list's title when no page is parsed, as under a loading or
            // pay tip.
            String title = page != null ? page.title
                    : (chapterIndex < chapters.size() ? chapters.get(chapterIndex).getTitle() : null);
            if (!TextUtils.isEmpty(title)) {
                title = TextUtils.ellipsize(title, tipPaint, width - marginWidth * 2, TextUtils.TruncateAt.END).toString();
                canvas.drawText(title, marginWidth, (marginHeight - tipHeight) / 2 - tipPaint.ascent(), tipPaint);
            }
            // The page number shows only for a page of the current list shown with STATUS_FINISH.
            if (page != null && status == STATUS_FINISH && pages != null && pages.contains(page)) {
                canvas.drawText((page.position + 1) + "/" + pages.size(), marginWidth, footerBaseline, tipPaint);
            }
        } else {
            // An update clears only the footer's right half, where the battery and time are, and
            // keeps the rest.
            canvas.drawRect(width / 2f, height - marginHeight, width, height, bgPaint);
        }

        // battery at the right of the footer, the time before it
        float batteryHeight = tipHeight * 0.6f;
        // The battery is sized from the tip font: body 0.6 of its height and twice that wide, head
        // a fifth of the height, right-aligned at the margin.
        float batteryWidth = batteryHeight * 2;
        float right = width - marginWidth;
        float bottom = footerBaseline;
        float headWidth = batteryHeight / 5;
        RectF body = new RectF(right - batteryWidth - headWidth, bottom - batteryHeight, right - headWidth, bottom);
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(2);
        canvas.drawRect(body, batteryPaint);
        batteryPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(right - headWidth, bottom - batteryHeight * 0.7f, right, bottom - batteryHeight * 0.3f, batteryPaint);
        // Example: level 45 fills 45% of the inner width, which sits 3 px inside the 2 px outline.
        float level = Math.max(0, Math.min(100, batteryLevel)) / 100f;
        canvas.drawRect(body.left + 3, body.top + 3, body.left + 3 + (body.width() - 6) * level, body.bottom - 3, batteryPaint);
        String time = TextFormatUtils.formatTime(System.currentTimeMillis(), "HH:mm");
        // The time ends three head widths left of the battery body.
        canvas.drawText(time, body.left - tipPaint.measureText(time) - headWidth * 3, footerBaseline, tipPaint);
    }

    private void drawContent(Bitmap bitmap, Page page, int status, float top) {
        Canvas canvas = new Canvas(bitmap);
        if (pageMode == PageAnimMode.SCROLL) {
            // In scroll mode drawBackground painted the background bitmap, not this one, so it is
            // filled here.
            canvas.drawColor(bgColor);
        }
        // A tip replaces the text for any status but FINISH, and when no page is set.
        if (status != STATUS_FINISH || page == null) {
            String tip = tipOf(status);
            if (tip != null) {
                float width = textPaint.measureText(tip);
                // The tip is centered vertically in the text area: the bitmap's height in scroll
                // mode, the visible height below the header otherwise.
                float areaHeight = pageMode == PageAnimMode.SCROLL ? bitmap.getHeight() : visibleHeight;
                canvas.drawText(tip, (bitmap.getWidth() - width) / 2, top + areaHeight / 2, textPaint);
            }
            return;
        }
        for (int i = 0; i < page.lines.size(); i++) {
            LineInfo line = page.lines.get(i);
            boolean isTitle = line.getParagraphId() < 0;
            TextPaint paint = isTitle ? titlePaint : textPaint;
            // Title lines are centered in the visible width with the title paint; body lines start
            // at the left margin.
            float x = isTitle ? marginWidth + (visibleWidth - paint.measureText(line.getContent())) / 2 : marginWidth;
            // tops holds line tops, so the (negative) ascent is subtracted to get the baseline.
            canvas.drawText(line.getContent(), x, top + page.tops.get(i) - paint.ascent(), paint);
        }
    }

    private String tipOf(int status) {
        switch (status) {
            case STATUS_LOADING:
                return "正在拼命加载中...";
            case STATUS_ERROR:
                return "加载失败，点击屏幕重试";
            case STATUS_EMPTY:
                return "本章没有内容";
            case STATUS_PARSING:
                return "正在排版，请稍候...";
            case STATUS_PARSE_ERROR:
                return "章节解析出错";
            case STATUS_CATEGORY_EMPTY:
                return "目录为空";
            case STATUS_PAY:
                return "本章需购买后阅读";
            default:
                // For a status with no tip of its own, the pay tip still shows while a chapter
                // waits to be bought.
                return purchaseChapter != null ? "本章需购买后阅读" : null;
        }
    }
}
