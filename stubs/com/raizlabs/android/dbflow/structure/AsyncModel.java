// Stand-in for DBFlow's AsyncModel (com.raizlabs.android.dbflow.structure.AsyncModel):
// runs a model's save/insert/update/delete on its database's background queue; an optional
// listener hears about the finished change on the main thread.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

public class AsyncModel<TModel extends BaseModel> {

    public interface OnModelChangedListener<T> {
        void onModelChanged(T model);
    }

    private final TModel model;
    private OnModelChangedListener<TModel> listener;

    public AsyncModel(TModel model) {
        this.model = model;
    }

    public AsyncModel<TModel> withListener(OnModelChangedListener<TModel> listener) {
        this.listener = listener;
        return this;
    }

    public void save() {
        run(model::save);
    }

    public void insert() {
        run(model::insert);
    }

    public void update() {
        run(model::update);
    }

    public void delete() {
        run(model::delete);
    }

    private void run(final Runnable operation) {
        final DatabaseDefinition database = FlowManager.getDatabaseForTable(model.getClass());
        final OnModelChangedListener<TModel> callback = listener;
        database.executeAsync(() -> {
            database.executeTransaction(wrapper -> operation.run());
            if (callback != null) {
                database.postToMain(() -> callback.onModelChanged(model));
            }
        });
    }
}
