/*
 * Stand-in for com.orhanobut.logger.Logger (Orhan Obut's Logger library, not served by any
 * registry): static entry points that hand every call to one Printer, which prints through the
 * LogAdapters added with addLogAdapter (nothing is printed until one is added).
 */
package com.orhanobut.logger;

public final class Logger {

    private static final Printer printer = new LoggerPrinter();

    private Logger() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        printer.addAdapter(adapter);
    }

    /** Gives the next line printed on this thread the tag; returns the printer to call. */
    public static Printer t(String tag) {
        return printer.t(tag);
    }

    public static void d(String message, Object... args) {
        printer.d(message, args);
    }

    public static void d(Object object) {
        printer.d(object);
    }

    public static void e(String message, Object... args) {
        printer.e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        printer.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        printer.i(message, args);
    }
}
