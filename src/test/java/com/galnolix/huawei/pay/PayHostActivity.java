package com.galnolix.huawei.pay;

import android.os.Bundle;

import com.galnolix.huawei.R;
import com.galnolix.huawei.event.PurchaseEvent;
import com.galnolix.huawei.view.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: a plain BaseActivity to open chapters from, which keeps every PurchaseEvent it is
 * told about (as the reader and the catalog are).
 */
public class PayHostActivity extends BaseActivity {

    public final List<PurchaseEvent> purchases = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onPurchase(PurchaseEvent event) {
        purchases.add(event);
    }
}
