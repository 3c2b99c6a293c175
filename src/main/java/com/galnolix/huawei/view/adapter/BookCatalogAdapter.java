package com.galnolix.huawei.view.adapter;

/**
 * The catalog screen's chapter rows: a ChapterAdapter (title, lock icon of a paid chapter, cached
 * and selected colours) under the name BookCatalogFragment uses.
 */
public class BookCatalogAdapter extends ChapterAdapter {

    public BookCatalogAdapter(int layoutResId, boolean showStatusIcon) {
        super(layoutResId, showStatusIcon);
    }
}
