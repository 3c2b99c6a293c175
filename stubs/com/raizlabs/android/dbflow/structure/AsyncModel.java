// Stand-in for DBFlow's AsyncModel (com.raizlabs.android.dbflow.structure.AsyncModel):
// runs a model's save/delete on its database's background queue.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Only save and delete exist here; DBFlow's AsyncModel also offers insert, update and load.
 */
public class AsyncModel<TModel extends BaseModel> {

    private final TModel model;

    public AsyncModel(TModel model) {
        this.model = model;
    }

    public void save() {
        run(model::save);
    }

    public void delete() {
        run(model::delete);
    }

    private void run(final Runnable operation) {
        final DatabaseDefinition database = FlowManager.getDatabaseForTable(model.getClass());
        database.executeAsync(() -> database.executeTransaction(wrapper -> operation.run()));
    }
}
