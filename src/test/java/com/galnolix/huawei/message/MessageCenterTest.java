/*
 * Checks the message center end to end against the test server. The logged-in user posts a comment
 * through the app's API, and a second account, obtained by otherReaderToken(), replies through
 * post(). The profile's message entry then opens MessageCenterActivity. The test waits for at
 * least three rows, asserts that the first row carries both the reply and the quoted comment and
 * that some row holds a seeded notice, and then clicks the row's reply_info part. It checks that
 * the started CommentInfoActivity carries the book id and the comment id among its extras. post()
 * and enc() are plain HTTP and URL-encoding helpers that bypass the app.
 */
package com.galnolix.huawei.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.bean.CommentItem;
import com.galnolix.huawei.view.actvitity.CommentInfoActivity;
import com.galnolix.huawei.view.actvitity.MessageCenterActivity;
import com.galnolix.huawei.view.fragment.ProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The message center, opened from the profile: another reader's reply to my comment is listed
 * with the server's notices, and tapping the comment part of the reply opens that comment's
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends TestSupport {

    @Test
    public void listsTheServersMessagesAndOpensTheCommentOfOne() throws Exception {
        login();
        // I comment on a book through the app's API ...
        Map<String, String> form = new HashMap<>();
        form.put("content", "Loved the first chapter");
        // parent_id 0 makes a top-level comment; the reply below passes this comment's id in its
        // place.
        form.put("parent_id", "0");
        CommentItem mine = APIManager.get().getApi().saveComments("b1", form).execute().body();
        assertNotNull(mine);
        // ... and another reader replies to it
        String otherToken = otherReaderToken();
        // The reply is posted with the other account's token so it arrives as another reader's
        // message; its text is URL-encoded because it holds spaces and an apostrophe.
        post("books/b1/comments", "content=" + enc("Me too, can't wait for more") + "&parent_id=" + mine.getId(), otherToken);

        // the profile's message entry opens the message center
        RouterHostActivity profile = host(ProfileFragment.class, null);
        // Clears the record of started activities, so openStarted() returns the activity this
        // click starts.
        forgetStarted();
        profile.findViewById(R.id.profile_message_layout).performClick();

        MessageCenterActivity activity = openStarted(MessageCenterActivity.class);
        RecyclerView list = list(activity);
        // the reply and the two notices of the seed
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // The list is laid out before view holders are read by position below.
        layout(activity);

        // Position 0 is expected to hold the reply, so the server must list it ahead of the seeded
        // notices.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        List<String> rowTexts = texts(row);
        assertTrue(rowTexts.toString(), rowTexts.contains("Me too, can't wait for more"));
        // The quoted comment is checked on the joined text because it may share a TextView with
        // other words, while the reply must be a whole text of its own.
        assertTrue(rowTexts.toString(), String.join(" ", rowTexts).contains("Loved the first chapter"));
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            all.addAll(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        assertTrue(all.toString(), all.contains("Welcome! Sign in every day this week for free coins."));

        // tapping the comment part opens my comment with its replies
        row.findViewById(R.id.reply_info).performClick();
        Intent next = started(CommentInfoActivity.class);
        Bundle extras = next.getExtras();
        assertNotNull(extras);
        List<Object> values = new ArrayList<>();
        // Extras are compared by their string values, so the test does not depend on key names or
        // on whether the id is passed as a number or as a string.
        for (String key : extras.keySet()) {
            values.add(String.valueOf(extras.get(key)));
        }
        assertTrue(values.toString(), values.contains("b1"));
        assertTrue(values.toString(), values.contains(String.valueOf(mine.getId())));
    }

    /** Logs another reader in at the server (as its Huawei login would) and returns the token. */
    private String otherReaderToken() throws Exception {
        // Uses the password grant with the openId JSON URL-encoded as the password; no
        // Authorization is sent because this call is what obtains one.
        JSONObject reply = new JSONObject(post("accounts/access_token",
                "grant_type=password&oauth_type=huawei&username=huawei&password="
                        + enc("{\"openId\":\"other-reader\"}") + "&client_id=test", null));
        // Builds the header value as token type, a space and access token, the same form
        // MessageWebTest builds from AccountManager.
        return reply.getString("token_type") + " " + reply.getString("access_token");
    }

    private String post(String path, String form, String authorization) throws Exception {
        // path is appended directly to baseUrl, so baseUrl must end with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 300 or above fails the test with the status and path in the message before
        // any body is read.
        assertTrue("HTTP " + connection.getResponseCode() + " for " + path, connection.getResponseCode() < 300);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream and decodes the whole body as UTF-8 at
            // once, so a multi-byte character split across two chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String enc(String text) throws Exception {
        // Form encoding turns spaces into + and the apostrophe into %27, which matches the
        // x-www-form-urlencoded bodies post() sends.
        return URLEncoder.encode(text, "UTF-8");
    }
}
