/*
 * Stand-in for com.orhanobut.logger.FormatStrategy (Logger library, not served). Lays out a log
 * line and hands it to android.util.Log.
 */
package com.orhanobut.logger;

public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
