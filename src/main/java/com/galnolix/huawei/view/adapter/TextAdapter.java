package com.galnolix.huawei.view.adapter;

import android.support.annotation.Nullable;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.c_2;
import com.galnolix.huawei.R;

import java.util.List;

public class TextAdapter extends b_2<String, c_2> {

    public TextAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    /**
     * Each row shows its string unchanged in the tv_text view.
     */
    @Override
    protected void a(c_2 helper, String item) {
        helper.a(R.id.tv_text, item);
    }
}
