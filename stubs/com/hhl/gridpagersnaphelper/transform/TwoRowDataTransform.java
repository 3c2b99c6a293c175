/*
 * Stand-in for com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform (GridPagerSnapHelper
 * library; not served): the reordering of AbsRowDataTransform for pages of two rows.
 */
package com.hhl.gridpagersnaphelper.transform;

public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    public TwoRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 2;
    }
}
