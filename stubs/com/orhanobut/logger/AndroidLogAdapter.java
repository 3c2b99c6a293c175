/*
 * Stand-in for com.orhanobut.logger.AndroidLogAdapter (Logger library, not served): prints every
 * line through its FormatStrategy to android.util.Log.
 * Subclasses override isLoggable to filter.
 */
package com.orhanobut.logger;

public class AndroidLogAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public AndroidLogAdapter(FormatStrategy formatStrategy) {
        if (formatStrategy == null) {
            throw new NullPointerException("formatStrategy");
        }
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
