/*
 * Stand-in for com.hhl.gridpagersnaphelper.transform.OneRowDataTransform (GridPagerSnapHelper
 * library; not served): the reordering of AbsRowDataTransform for pages of 1 row(s).
 */
package com.hhl.gridpagersnaphelper.transform;

public class OneRowDataTransform<T> extends AbsRowDataTransform<T> {

    public OneRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 1;
    }
}
