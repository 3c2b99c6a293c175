/*
 * Stand-in for com.hhl.gridpagersnaphelper.transform.ThreeRowDataTransform (GridPagerSnapHelper
 * library; not served): the reordering of AbsRowDataTransform for pages of 3 row(s).
 */
package com.hhl.gridpagersnaphelper.transform;

public class ThreeRowDataTransform<T> extends AbsRowDataTransform<T> {

    public ThreeRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 3;
    }
}
