/*
 * Stand-in for com.orhanobut.logger.LogAdapter (Orhan Obut's Logger library, not served by any
 * registry). Written from the app's callers: an adapter decides whether a line is printed and
 * prints it.
 */
package com.orhanobut.logger;

public interface LogAdapter {

    /** Whether a line of the given priority (android.util.Log level) and tag is printed. */
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
