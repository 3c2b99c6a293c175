/*
 * Registers one ContentObserver for three system brightness settings when the lifecycle it is
 * added to reaches ON_START, and removes it at ON_STOP. A change to any of them is passed to the
 * listener on the main looper's handler. The registered flag makes start and stop idempotent, so a
 * repeated event neither registers twice nor unregisters an observer that is not registered.
 */
package com.galnolix.reader.reading.widget;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the system brightness settings (mode, value and auto adjustment) while its lifecycle is
 * started, and reports each change to the listener on the main thread.
 */
public class BrightnessObserver implements LifecycleObserver {

    public interface BrightnessListener {
        void onBrightnessChanged(boolean selfChange, Uri uri);
    }

    private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    /**
     * Looked up by its literal key name rather than a Settings.System constant.
     */
    private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    private final ContentResolver resolver;
    private final BrightnessListener listener;
    private boolean registered;

    /**
     * Changes are delivered on the main looper whatever thread they come from, so the listener may
     * touch views.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // The one-argument form forwards with a null uri, so in that case the listener cannot
            // tell which of the three settings changed.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (listener != null) {
                listener.onBrightnessChanged(selfChange, uri);
            }
        }
    };

    public BrightnessObserver(Activity activity, BrightnessListener listener) {
        this.resolver = activity.getContentResolver();
        this.listener = listener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void register() {
        if (registered) {
            return;
        }
        // registered is set only after all three calls succeed; on a failure it stays false and
        // the next ON_START tries again.
        try {
            resolver.registerContentObserver(brightnessModeUri, false, observer);
            resolver.registerContentObserver(brightnessUri, false, observer);
            resolver.registerContentObserver(autoBrightnessAdjUri, false, observer);
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void unregister() {
        if (!registered) {
            return;
        }
        // One call removes the observer from all three URIs, since they share the same instance.
        resolver.unregisterContentObserver(observer);
        registered = false;
    }
}
