/*
 * Stand-in for com.hhl.gridpagersnaphelper.GridPagerUtils (GridPagerSnapHelper library; not
 * served): puts a list into the order a paged horizontal grid needs (see AbsRowDataTransform).
 */
package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.AbsRowDataTransform;

import java.util.List;

public final class GridPagerUtils {

    private GridPagerUtils() {
    }

    /**
     * Returns a new list in adapter order, padded with nulls so every page is full; the adapter
     * must bind a null item as an empty cell.
     */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        return transform.transform(data);
    }
}
