// Stand-in for the Alibaba feedback SDK's feedback screen: a plain form (message, contact,
// send) built in code. Sent feedback goes to the log, with the app's extra info.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, FeedbackAPI.historyTextSize + 2);
        root.addView(title);

        final EditText content = new EditText(this);
        content.setHint("请输入您的意见");
        content.setMinLines(4);
        root.addView(content);

        final EditText contact = new EditText(this);
        contact.setHint("联系方式");
        if (FeedbackAPI.defaultUserContactInfo != null) {
            contact.setText(FeedbackAPI.defaultUserContactInfo);
        }
        root.addView(contact);

        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (TextUtils.isEmpty(content.getText())) {
                content.setError("请输入您的意见");
                return;
            }
            // In this stub, sending only writes the message, the contact and
            // FeedbackAPI.appExtInfo to the log and then closes the screen, unlike the SDK's
            // screen, which uploads the feedback to its service.
            Log.i("FeedbackAPI", "feedback: " + content.getText() + " contact: " + contact.getText()
                    + " ext: " + FeedbackAPI.appExtInfo);
            finish();
        });
        root.addView(send);
        setContentView(root);
    }
}
