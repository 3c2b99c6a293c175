/*
 * Fills the @BindView fields of a ReadLastUiActivity from a view tree, wires the bookstore button
 * to onViewClicked, and clears both again in unbind. The constructor looks each view up by id and
 * fails on any required one that is missing or of the wrong type. unbind may run only once: it
 * nulls target and throws on a second call.
 */
package com.galnolix.huawei.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundTextView;
import com.galnolix.huawei.R;

public class ReadLastUiActivity_ViewBinding implements Unbinder {
    private ReadLastUiActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same button it was set on.
     */
    private View goBookStoreView;

    @UiThread
    public ReadLastUiActivity_ViewBinding(ReadLastUiActivity target, View source) {
        this.target = target;

        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.subCol1 = Utils.findRequiredView(source, R.id.v_col_1, "field 'subCol1'");
        target.subCol2 = Utils.findRequiredView(source, R.id.v_col_2, "field 'subCol2'");
        target.subCol3 = Utils.findRequiredView(source, R.id.v_col_3, "field 'subCol3'");
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
        target.tvFunctionBlock = Utils.findRequiredViewAsType(source, R.id.tv_functionBlock, "field 'tvFunctionBlock'", TextView.class);
        View view;
        // A single lookup serves both the field and the click handler, so the description names
        // both for the error message.
        view = Utils.findRequiredView(source, R.id.btn_go_bookStoe, "field 'btnGoBookStoe' and method 'onViewClicked'");
        target.btnGoBookStoe = Utils.castView(view, R.id.btn_go_bookStoe, "field 'btnGoBookStoe'", RoundTextView.class);
        goBookStoreView = view;
        // ButterKnife's debouncing listener ignores further clicks posted before the current one
        // is handled, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadLastUiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so that a second unbind hits the exception above.
        this.target = null;

        target.ivImg = null;
        target.tvState = null;
        target.subCol1 = null;
        target.subCol2 = null;
        target.subCol3 = null;
        target.tvHeader = null;
        target.tvFunctionBlock = null;
        target.btnGoBookStoe = null;

        // Removing the listener drops its reference to the activity held through target.
        goBookStoreView.setOnClickListener(null);
        goBookStoreView = null;
    }
}
