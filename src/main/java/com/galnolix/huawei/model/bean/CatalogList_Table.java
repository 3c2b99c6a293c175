package com.galnolix.huawei.model.bean;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of CatalogList's table, as DBFlow's annotation processor writes them.
 */
public final class CatalogList_Table {

    public static final Property<String> bid = new Property<String>(CatalogList.class, "bid");

    public static final Property<String> chapters = new Property<String>(CatalogList.class, "chapters");

    private CatalogList_Table() {
    }
}
