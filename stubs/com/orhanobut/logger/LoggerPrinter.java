/*
 * Stand-in for the Logger library's default Printer (com.orhanobut.logger, not served): formats
 * the message with String.format when arguments are given, appends a throwable's stack trace,
 * and passes the line to every LogAdapter that accepts its priority and tag.
 */
package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library's LoggerPrinter, this stub has no v, w, wtf, json or xml methods and no
 * clearLogAdapters, so adapters can only be added.
 */
class LoggerPrinter implements Printer {

    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final List<LogAdapter> logAdapters = new ArrayList<>();

    @Override
    public Printer t(String tag) {
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        log(Log.DEBUG, null, toText(object));
    }

    @Override
    public void e(String message, Object... args) {
        e(null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    private synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            String trace = Log.getStackTraceString(throwable);
            message = message != null ? message + " : " + trace : trace;
        }
        if (message == null || message.length() == 0) {
            message = "Empty/NULL log message";
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void addAdapter(LogAdapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("adapter");
        }
        logAdapters.add(adapter);
    }

    private synchronized void log(int priority, Throwable throwable, String msg, Object... args) {
        String tag = localTag.get();
        localTag.remove();
        log(priority, tag, format(msg, args), throwable);
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return null;
        }
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    private static String toText(Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        return Arrays.deepToString(new Object[]{object}).replaceFirst("^\\[", "").replaceFirst("]$", "");
    }
}
