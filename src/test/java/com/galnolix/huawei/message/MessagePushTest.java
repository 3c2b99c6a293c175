/*
 * Exercises the push path. PushManager.register() is called, and the test waits until the push
 * agent has a registration id and the test server has recorded that id. A message built by hand is
 * handed to the agent's deliver(). The test then checks the notification that results and that
 * PushManager.pendingMessage holds that very message. It also checks that sending the
 * notification's content intent starts BookDetailActivity for the linked book and clears the
 * pending message. The second test only checks that a message without a url still reaches the
 * recorded events as a PushMessage.
 */
package com.galnolix.huawei.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.push.PushManager;
import com.galnolix.huawei.push.PushMessage;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.MessageServerProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push end to end: the app registers with the push service and hands its device token to the
 * server; a message the push service delivers shows a notification, and tapping it reaches
 * NotificationBroadcastReceiver, which opens the message's link.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest extends TestSupport {

    @Test
    public void aDeliveredMessageShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        PushManager.register();
        // Both conditions are needed: the id must exist locally and the server must have received
        // it, so the wait covers the upload as well as registration.
        waitFor("the device token at the server", () -> PushAgent.getInstance(app()).getRegistrationId() != null
                && MessageServerProbe.deviceTokens(server).contains(PushAgent.getInstance(app()).getRegistrationId()));

        // The inner object holds the app's own message fields; the bid query parameter of its body
        // url, b1 here, becomes the bid extra checked after the tap.
        JSONObject custom = new JSONObject()
                .put("display_type", "notification")
                .put("push_type", "book")
                .put("badge", false)
                .put("body", new JSONObject()
                        .put("ticker", "New chapter")
                        .put("title", "The Lantern Road")
                        .put("text", "Chapter 4 is out")
                        .put("url", "galnolix://com.galnolix.yuanshu/book?bid=b1"));
        // The outer message has the custom display type and carries the inner object as a JSON
        // string under body.custom, not as a nested object.
        UMessage message = new UMessage(new JSONObject()
                .put("msg_id", "m-1")
                .put("display_type", "custom")
                .put("body", new JSONObject().put("custom", custom.toString())));
        PushAgent.getInstance(app()).deliver(message);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are matched by title through find(), so others posted during the test do
        // not affect the checks.
        waitFor("the notification", () -> find(shadowOf(manager).getAllNotifications()) != null);
        Notification notification = find(shadowOf(manager).getAllNotifications());
        assertEquals("Chapter 4 is out", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.contentIntent);
        // Compares by identity: the pending message must be the delivered object itself.
        assertTrue(PushManager.pendingMessage == message);

        // the tap
        forgetStarted();
        // Sending the content intent acts as the tap on the notification.
        notification.contentIntent.send();
        Intent next = started(BookDetailActivity.class);
        assertEquals("b1", next.getStringExtra("bid"));
        // the click was tracked once
        assertNull(PushManager.pendingMessage);
    }

    @Test
    public void aNotificationWithoutALinkIsStillPassedOn() throws Exception {
        PushManager.register();
        JSONObject custom = new JSONObject().put("display_type", "notification").put("push_type", "book")
                .put("body", new JSONObject().put("title", "The Lantern Road").put("text", "Chapter 4 is out"));
        PushAgent.getInstance(app()).deliver(new UMessage(new JSONObject().put("display_type", "custom")
                .put("body", new JSONObject().put("custom", custom.toString()))));
        // No notification is checked here; the wait ends once any PushMessage appears among the
        // recorded events.
        waitFor("the message passed on", () -> events.stream().anyMatch(e -> e instanceof PushMessage));
    }

    /**
     * Returns the first notification whose content title equals "The Lantern Road", or null; a
     * null title is skipped before contentEquals is called with it.
     */
    private static Notification find(List<Notification> notifications) {
        for (Notification n : notifications) {
            CharSequence title = shadowOf(n).getContentTitle();
            if (title != null && "The Lantern Road".contentEquals(title)) {
                return n;
            }
        }
        return null;
    }
}
