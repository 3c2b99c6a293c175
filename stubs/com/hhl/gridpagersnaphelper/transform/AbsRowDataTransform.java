/*
 * Stand-in for com.hhl.gridpagersnaphelper.transform.AbsRowDataTransform (GridPagerSnapHelper
 * library; not served by any registry). Reorders a list for a horizontal GridLayoutManager whose
 * span count is the number of rows: that manager fills each column top to bottom, so the item
 * read at a page's row r, column c (row by row, left to right) must sit at adapter index
 * page * (rows * columns) + c * rows + r. Pages are padded with nulls to whole pages.
 */
package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRowDataTransform<T> {

    private final int column;

    /** @param column the number of columns of one page */
    public AbsRowDataTransform(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("column must be > 0");
        }
        this.column = column;
    }

    /** The number of rows of one page. */
    public abstract int getRow();

    /** The list in adapter order, padded with nulls to whole pages; an empty list for null. */
    public List<T> transform(List<T> data) {
        List<T> result = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return result;
        }
        int row = getRow();
        int pageSize = row * column;
        int pages = (data.size() + pageSize - 1) / pageSize;
        for (int index = 0; index < pages * pageSize; index++) {
            int page = index / pageSize;
            int inPage = index % pageSize;
            int c = inPage / row;
            int r = inPage % row;
            int readIndex = page * pageSize + r * column + c;
            result.add(readIndex < data.size() ? data.get(readIndex) : null);
        }
        return result;
    }
}
