// Stand-in for DBFlow's DirectModelNotifier (com.raizlabs.android.dbflow.runtime.DirectModelNotifier):
// a process-wide registry of listeners that hear about model changes directly, on the thread
// that made the change, once it is set as a database's model notifier.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike DBFlow's DirectModelNotifier, this stub has no registerForTableChanges. onTableChanged
 * reaches only listeners registered through registerForModelChanges.
 */
public final class DirectModelNotifier {

    public interface OnTableChangedListener {
        void onTableChanged(Class<?> tableChanged, BaseModel.Action action);
    }

    public interface ModelChangedListener<T> extends OnTableChangedListener {
        void onModelChanged(T model, BaseModel.Action action);
    }

    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();

    private final Map<Class<?>, Set<ModelChangedListener<?>>> listeners = new ConcurrentHashMap<>();

    private DirectModelNotifier() {
    }

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    public <T> void registerForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        Set<ModelChangedListener<?>> set = listeners.get(table);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            Set<ModelChangedListener<?>> previous = listeners.putIfAbsent(table, set);
            if (previous != null) {
                set = previous;
            }
        }
        set.add(listener);
    }

    public <T> void unregisterForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        Set<ModelChangedListener<?>> set = listeners.get(table);
        if (set != null) {
            set.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void notifyModelChanged(T model, BaseModel.Action action) {
        Set<ModelChangedListener<?>> set = listeners.get(model.getClass());
        if (set != null) {
            for (ModelChangedListener<?> listener : set) {
                ((ModelChangedListener<T>) listener).onModelChanged(model, action);
            }
        }
    }

    public void notifyTableChanged(Class<?> table, BaseModel.Action action) {
        Set<ModelChangedListener<?>> set = listeners.get(table);
        if (set != null) {
            for (ModelChangedListener<?> listener : set) {
                listener.onTableChanged(table, action);
            }
        }
    }
}
