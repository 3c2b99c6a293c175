/*
 * Stand-in for com.orhanobut.logger.PrettyFormatStrategy (Logger library, not served). Prints a
 * boxed block through android.util.Log: an optional thread line, the calling methods (methodCount
 * frames, skipping methodOffset frames above the logger), then the message, one Log line per
 * message line. The tag is the global tag, followed by "-" and the local tag when one is given.
 */
package com.orhanobut.logger;

import android.util.Log;

/**
 * Unlike the library's PrettyFormatStrategy, this stub has no LogStrategy option and writes
 * straight to Log.println. It also does not split a long message into chunks as the library does,
 * so logcat may cut off a very long line.
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private static final String TOP = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM = "└────────────────────────────────────────────────────────";
    private static final String SIDE = "│ ";

    private final int methodCount;
    private final int methodOffset;
    private final boolean showThreadInfo;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        this.methodCount = builder.methodCount;
        this.methodOffset = builder.methodOffset;
        this.showThreadInfo = builder.showThreadInfo;
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        String logTag = formatTag(onceOnlyTag);
        print(priority, logTag, TOP);
        boolean header = false;
        if (showThreadInfo) {
            print(priority, logTag, SIDE + "Thread: " + Thread.currentThread().getName());
            header = true;
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int start = firstFrameOutsideLogger(trace) + methodOffset;
            int shown = 0;
            StringBuilder indent = new StringBuilder();
            // The library prints these frames from the outermost caller inward. This loop starts
            // at the direct caller and indents each frame further out.
            for (int i = start; i < trace.length && shown < methodCount; i++, shown++) {
                if (shown == 0 && header) {
                    print(priority, logTag, MIDDLE);
                }
                StackTraceElement e = trace[i];
                print(priority, logTag, SIDE + indent + simpleName(e.getClassName()) + "."
                        + e.getMethodName() + " (" + e.getFileName() + ":" + e.getLineNumber() + ")");
                indent.append("   ");
            }
            header |= shown > 0;
        }
        if (header) {
            print(priority, logTag, MIDDLE);
        }
        String text = message == null ? "null" : message;
        for (String line : text.split(System.getProperty("line.separator", "\n"))) {
            print(priority, logTag, SIDE + line);
        }
        print(priority, logTag, BOTTOM);
    }

    private static void print(int priority, String tag, String line) {
        Log.println(priority, tag, line);
    }

    private String formatTag(String onceOnlyTag) {
        if (onceOnlyTag != null && onceOnlyTag.length() > 0 && !onceOnlyTag.equals(tag)) {
            return tag + "-" + onceOnlyTag;
        }
        return tag;
    }

    /** Index of the first frame that belongs to neither this library nor java.lang.Thread. */
    private static int firstFrameOutsideLogger(StackTraceElement[] trace) {
        String pkg = PrettyFormatStrategy.class.getPackage().getName() + ".";
        boolean inLogger = false;
        for (int i = 0; i < trace.length; i++) {
            boolean logger = trace[i].getClassName().startsWith(pkg);
            if (logger) {
                inLogger = true;
            } else if (inLogger) {
                return i;
            }
        }
        return trace.length;
    }

    private static String simpleName(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? className : className.substring(dot + 1);
    }

    public static class Builder {
        int methodCount = 2;
        int methodOffset = 0;
        boolean showThreadInfo = true;
        String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        public Builder methodOffset(int val) {
            methodOffset = val;
            return this;
        }

        public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
