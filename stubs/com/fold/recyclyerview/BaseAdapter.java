/*
 * Stand-in for com.fold.recyclyerview.BaseAdapter (the maker's BaseQuickAdapter subclass; not
 * served). Written from the app's adapters: a BaseQuickAdapter that also hands its subclasses the
 * context and inflater, and lets them build each row's view in createItemView.
 */
package com.fold.recyclyerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public BaseAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /** The RecyclerView's context; set once the adapter is attached. */
    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mLayoutInflater;
    }

    /** Builds the view of one item row; inflates the layout by default. */
    protected View createItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return createItemView(layoutResId, parent);
    }
}
