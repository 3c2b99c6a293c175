// Stand-in for Umeng push's UMessage (com.umeng.message.entity.UMessage): one push message,
// read from the JSON payload the push service carries:
// {"msg_id": "...", "display_type": "custom" | "notification", "body": {"custom": "...",
//  "title": "...", "text": "...", "ticker": "..."}, "extra": {...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only display_type is required: getString throws without it. Fields the payload lacks stay null,
 * and fewer fields are read than in Umeng's UMessage, which also has after_open and url.
 */
public class UMessage {

    public String msg_id;
    public String display_type;
    public String custom;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        this.raw = json;
        this.msg_id = json.optString("msg_id", null);
        this.display_type = json.getString("display_type");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            this.custom = body.optString("custom", null);
            this.title = body.optString("title", null);
            this.text = body.optString("text", null);
            this.ticker = body.optString("ticker", null);
        }
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
