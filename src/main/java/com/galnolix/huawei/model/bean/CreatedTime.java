package com.galnolix.huawei.model.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's creation time ("yyyy-MM-dd'T'HH:mm:ss", local time) into the text shown
 * under a comment or message: "刚刚", "N分钟前", "N小时前" within a day, else "yyyy-MM-dd HH:mm".
 * Text in any other form is shown as it came.
 */
final class CreatedTime {
    private CreatedTime() {
    }

    static String format(String created) {
        if (created == null || created.length() == 0) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(created);
        } catch (ParseException e) {
            return created;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
