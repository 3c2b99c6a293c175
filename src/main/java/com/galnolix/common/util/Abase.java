package com.galnolix.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application context, set once by {@link #initialize(Context)} from
 * Application.onCreate, so code without a context of its own can reach resources and services.
 */
public final class Abase {
    private static Context sContext;

    private Abase() {
    }

    /**
     * Keeps the application context of the given context (the context itself when it has none,
     * as an Application under construction may).
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * @throws IllegalStateException before {@link #initialize(Context)} has run
     */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Abase.initialize(context) has not been called");
        }
        return sContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }
}
