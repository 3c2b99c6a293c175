package com.galnolix.huawei.event;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The app's single entry to EventBus. Events are posted on the default bus, so every object
 * registered with {@link #register(Object)} gets them in its {@code @Subscribe} methods.
 *
 * <p>Added as an observer to an activity's lifecycle, it registers that activity when it is
 * created and unregisters it when it is destroyed. An owner without any {@code @Subscribe}
 * method is left unregistered.
 */
public class EventDispatcher implements GenericLifecycleObserver {

    private static volatile EventDispatcher instance;

    private final EventBus bus;

    /**
     * Events whose delivery is running right now, compared by identity.
     */
    private final Set<Object> delivering =
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    private EventDispatcher(EventBus bus) {
        this.bus = bus;
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher(EventBus.getDefault());
                }
            }
        }
        return instance;
    }

    /**
     * Delivers event to every registered subscriber of its type. Subscribers on the posting
     * thread have run when this returns.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        boolean added;
        synchronized (delivering) {
            added = delivering.add(event);
        }
        try {
            bus.post(event);
        } finally {
            if (added) {
                synchronized (delivering) {
                    delivering.remove(event);
                }
            }
        }
    }

    /**
     * Like {@link #post(Object)}, but an event that is being delivered at this moment (a
     * subscriber handing on the event it was just given) is not sent round again, since every
     * subscriber gets it in that delivery.
     */
    public void dispatch(Object event) {
        if (event == null) {
            return;
        }
        synchronized (delivering) {
            if (delivering.contains(event)) {
                return;
            }
        }
        post(event);
    }

    /**
     * Registers subscriber for events. Registering twice, or an object without any
     * {@code @Subscribe} method, does nothing.
     */
    public void register(Object subscriber) {
        if (subscriber == null || bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException ignore) {
            // no @Subscribe method: nothing to deliver to
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            register(source);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unregister(source);
        }
    }
}
