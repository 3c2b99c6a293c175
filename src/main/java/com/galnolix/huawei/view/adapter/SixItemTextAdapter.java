/*
 * Binds each string into tv_text, while reporting a fixed count of six rows.
 */
package com.galnolix.huawei.view.adapter;

import android.support.annotation.Nullable;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;

import java.util.List;

public class SixItemTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SixItemTextAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_text, item);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at six, independent of the size of the list passed in.
        return 6;
    }
}
