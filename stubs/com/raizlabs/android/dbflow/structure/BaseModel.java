// Stand-in for DBFlow's BaseModel (com.raizlabs.android.dbflow.structure.BaseModel):
// a model extends it to save, insert, update and delete its own row. The row layout
// comes from the subclass's @Table/@PrimaryKey/@Column annotations (see ModelAdapter).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** The kind of change reported to model listeners. */
    public enum Action {
        SAVE,
        INSERT,
        UPDATE,
        DELETE,
        CHANGE
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    /** Updates the row when it exists, otherwise inserts it. */
    public boolean save() {
        return adapter().save(this);
    }

    /** Returns the new rowid, or -1 when the row could not be inserted. */
    public long insert() {
        return adapter().insert(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    /** The same operations, run on the database's background queue. */
    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }
}
