// Stand-in for VasDolly's ChannelReaderUtil (com.leon.channel.helper.ChannelReaderUtil): reads
// the distribution channel written into the installed package. Here the channel is taken from
// the APK's zip comment; a package without one (as this build makes) has no channel: null.
package com.leon.channel.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
