/*
 * Stand-in for com.fold.recyclyerview.entity.MultiItemEntity (BaseRecyclerViewAdapterHelper's
 * multi-type item; not served). An item of a BaseMultiItemQuickAdapter tells its view type.
 */
package com.fold.recyclyerview.entity;

public interface MultiItemEntity {

    int getItemType();
}
