package com.galnolix.huawei.view.adapter;

import android.support.annotation.Nullable;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.c_2;
import com.galnolix.huawei.R;

import java.util.List;

public class SixItemTextAdapter extends b_2<String, c_2> {

    public SixItemTextAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 helper, String item) {
        helper.a(R.id.tv_text, item);
    }

    /**
     * Always reports six rows, whatever the size of the list given to the constructor.
     */
    @Override
    public int getItemCount() {
        return 6;
    }
}
