/*
 * Connects ChangeUserNameActivity's nickname field to the EditTextClear found by id under the
 * source view. unbind nulls that field and clears its own target, so a second call throws
 * IllegalStateException.
 */
package com.galnolix.huawei.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.widget.EditTextClear;

public class ChangeUserNameActivity_ViewBinding implements Unbinder {
    private ChangeUserNameActivity target;

    @UiThread
    public ChangeUserNameActivity_ViewBinding(ChangeUserNameActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here with ButterKnife's error, which
        // names the field.
        target.mEdUserName = Utils.findRequiredViewAsType(source, R.id.ed_userName, "field 'mEdUserName'", EditTextClear.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeUserNameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdUserName = null;
    }
}
