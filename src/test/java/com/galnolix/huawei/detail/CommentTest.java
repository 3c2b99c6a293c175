/*
 * Exercises the comments of book "b1" in two ways: through the routed CommentListFragment in
 * RouterHostActivity, and through the detail page's link. Writing always goes through
 * WriteCommentActivity, started by the host for a result. send replays that request, types the
 * text and taps send. finishSend waits for the editor to close and hands its result to the host,
 * which is then expected to list the new text; the order is send, finishSend, then the wait.
 * Comments fetched directly from the server are the expected data. Data indexes are turned into
 * adapter positions by adding the header count.
 */
package com.galnolix.huawei.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.CommentItem;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.CommentInfoActivity;
import com.galnolix.huawei.view.actvitity.LoginActivity;
import com.galnolix.huawei.view.actvitity.WriteCommentActivity;
import com.galnolix.huawei.view.fragment.CommentListFragment;
import com.galnolix.huawei.view.widget.CompoundEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A book's comments (the comments app link shows CommentListFragment with "book_id"): the
 * server's comments are listed; writing asks a logged-out user to log in; a logged-in user
 * writes one, sees it, deletes it; an empty text is refused; a comment's replies open in
 * CommentInfoActivity and a reply is written there.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends TestSupport {

    private static <T extends Activity> T shown(T activity) {
        // Waits for at least one comment, so the book must have comments on the server.
        waitFor("the comments", () -> data(list(activity)).size() > 0);
        return activity;
    }

    private RouterHostActivity comments(String bid) {
        return shown(host(CommentListFragment.class, new Intent().putExtra("book_id", bid)));
    }

    /**
     * The comments of a book as its detail page opens them: "all comments" sends the comments app
     * link, routed to CommentListFragment with the link's book_id, shown in the router's host
     * activity built from the link's intent.
     */
    private Activity commentsFromDetail(String bid) {
        BookDetailActivity detail = start(BookDetailActivity.class,
                new Intent(app(), BookDetailActivity.class).putExtra("bid", bid));
        // The detail content must be visible before "all comments" is tapped, since the link needs
        // the loaded book.
        waitFor("the detail", () -> detail.findViewById(R.id.sv_detail).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_all_comments).performClick();
        Intent link = started(RouterHostActivity.class);
        // The link must name the fragment class and carry the same book id that the detail screen
        // was opened with.
        assertEquals(CommentListFragment.class.getName(), link.getStringExtra(RouterHostActivity.EXTRA_FRAGMENT));
        assertEquals(bid, link.getStringExtra("book_id"));
        return shown(start(RouterHostActivity.class, link));
    }

    /**
     * Returns the first data index whose content equals the text, or -1. The equals runs on the
     * given text, so a comment with null content does not throw.
     */
    private static int indexOf(RecyclerView list, String content) {
        List<CommentItem> data = data(list);
        for (int i = 0; i < data.size(); i++) {
            if (content.equals(data.get(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(Activity activity, int index) {
        RecyclerView list = list(activity);
        // Turns a data index into an adapter position. With one header, for example, data index 0
        // is adapter row 1.
        return row(list, index + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
    }

    private static List<CommentItem> serverComments(String bid) throws Exception {
        // Reads the comments from the server, bypassing the screen, as the list to compare
        // against.
        return APIManager.get().getApi().getComments(bid, -1, 0, 50).execute().body();
    }

    /** The editor that host started for a result, with text typed and sent. */
    private WriteCommentActivity send(ShadowActivity.IntentForResult request, String text) {
        // A null request means the host started no activity for a result, such as when it opened
        // the login screen instead.
        assertNotNull("the editor was not started", request);
        assertEquals(WriteCommentActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor is started from the recorded intent, so it keeps the parent id the host set.
        WriteCommentActivity editor = start(WriteCommentActivity.class, request.intent);
        ((CompoundEditText) editor.findViewById(R.id.custom_edit_text)).setText(text);
        editor.findViewById(R.id.btn_send).performClick();
        return editor;
    }

    /** Waits for the editor to post and close, then hands its result to host as Android would. */
    private static void finishSend(Activity host, ShadowActivity.IntentForResult request, WriteCommentActivity editor) {
        waitFor("the post", editor::isFinishing);
        // Only RESULT_OK counts as a successful post.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Delivers the editor's result to the host's activity result handling; without it the host
        // never learns of the new comment.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void writeListAndDeleteOwnComment() throws Exception {
        // Logged in first, so send opens the editor rather than the login screen.
        login();
        Activity activity = commentsFromDetail("b1");
        RecyclerView list = list(activity);
        for (CommentItem item : serverComments("b1")) {
            // The comment text is the failure message, naming any server comment missing from the
            // list.
            assertTrue(item.getContent(), indexOf(list, item.getContent()) >= 0);
        }

        String text = "Read it on the night train, could not stop.";
        activity.findViewById(R.id.btn_send).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A top-level comment carries "0" as its parent id.
        assertEquals("0", request.intent.getStringExtra(WriteCommentActivity.Companion.getKEY_PARENT_ID()));
        WriteCommentActivity editor = send(request, text);
        finishSend(activity, request, editor);
        waitFor("the new comment listed", () -> indexOf(list, text) >= 0);

        // The user's own new comment shows a delete action.
        View delete = row(activity, indexOf(list, text)).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete opens a menu dialog, and its delete item performs the removal.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.delete).performClick();
        waitFor("the comment gone", () -> indexOf(list, text) < 0);
        // Checked on the server too, not only in the list.
        for (CommentItem item : serverComments("b1")) {
            assertFalse(text.equals(item.getContent()));
        }
    }

    @Test
    public void loginAskedAndEmptyTextRefused() throws Exception {
        // logged out, writing asks for the login first
        RouterHostActivity loggedOut = comments("b1");
        loggedOut.findViewById(R.id.btn_send).performClick();
        // Logged out, the send button starts LoginActivity instead of the editor.
        started(LoginActivity.class);

        login();
        RouterHostActivity activity = comments("b1");
        // Server count taken before the refused send, to prove nothing was posted.
        int before = serverComments("b1").size();

        // Tapping the inline text field also opens the editor for a result.
        activity.findViewById(R.id.custom_edit_text).performClick();
        // The text is only spaces, tabs and newlines.
        WriteCommentActivity editor = send(shadowOf(activity).getNextStartedActivityForResult(), " \n\t \n");
        // Settled so that a send, had one been made, would have finished or closed the editor
        // before the checks.
        settle();
        assertFalse(editor.isFinishing());
        assertEquals("请输入点啥呗", ShadowToast.getTextOfLatestToast());
        // The refused whitespace is cleared from the field.
        assertEquals("", ((CompoundEditText) editor.findViewById(R.id.custom_edit_text)).getText());
        assertEquals(before, serverComments("b1").size());
    }

    @Test
    public void repliesOpenAndAReplyIsWritten() throws Exception {
        login();
        RouterHostActivity activity = comments("b1");
        // The loop keeps the last server comment with replies, not the first.
        CommentItem main = null;
        for (CommentItem item : serverComments("b1")) {
            if (item.getReplies() > 0) {
                main = item;
            }
        }
        assertNotNull(main);

        row(activity, indexOf(list(activity), main.getContent())).performClick();
        // The tapped row must start CommentInfoActivity, which is then opened from that intent.
        CommentInfoActivity info = openStarted(CommentInfoActivity.class);
        RecyclerView replies = list(info);
        int count = main.getReplies();
        // The server's reply count for the comment must equal the replies listed.
        waitFor("the replies", () -> data(replies).size() == count);
        // The replies list has exactly one header, so its data indexes sit one row below their
        // adapter positions.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getHeaderLayoutCount());

        String text = "Thanks, I will keep going.";
        info.findViewById(R.id.custom_edit_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        // A reply carries the main comment's id, as text, as its parent id.
        assertEquals(String.valueOf(main.getId()), request.intent.getStringExtra(WriteCommentActivity.Companion.getKEY_PARENT_ID()));
        WriteCommentActivity editor = send(request, text);
        finishSend(info, request, editor);
        waitFor("the reply listed", () -> indexOf(replies, text) >= 0);
        // Exactly one reply is added, so the list must not also repeat an existing entry.
        assertEquals(count + 1, data(replies).size());
    }
}
