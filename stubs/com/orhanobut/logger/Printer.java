/*
 * Stand-in for com.orhanobut.logger.Printer (Logger library, not served): what Logger and
 * Logger.t(tag) hand the calls to.
 */
package com.orhanobut.logger;

public interface Printer {

    void addAdapter(LogAdapter adapter);

    /** Uses the tag for the next line printed on this thread only. */
    Printer t(String tag);

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void i(String message, Object... args);
}
