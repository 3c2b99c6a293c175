/*
 * Shows the current page mode and screen-off value, opens the two picker screens for results, and
 * writes the two switches straight to ReaderSettings. onActivityResult refreshes a label only when
 * both the request code and the picker's result code match; for the page mode it also pushes the
 * stored mode to the controller held weakly in a static field. setPageLoader has to run before
 * this screen opens, or the new mode is only stored and shown.
 */
package com.galnolix.reader.reading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.reader.reading.widget.ReaderController;
import com.galnolix.reader.settings.ReaderSettings;

import java.lang.ref.WeakReference;

/**
 * 阅读器更多设置: page-turn mode (ReaderPageModeActivity), screen-off time
 * (ReaderOffScreenActivity), volume-key paging and full-screen reading. A page mode chosen here is
 * applied at once to the reader's controller, which ReadSettingDialog hands over before starting
 * this screen.
 */
public class ReaderSettingMoreActivity extends BaseActivity {

    /**
     * Request codes for the two pickers; a reply counts only with the matching result code below,
     * so a plain RESULT_OK is ignored.
     */
    private static final int REQUEST_PAGE_MODE = 1;
    private static final int REQUEST_OFF_SCREEN = 2;
    static final int RESULT_PAGE_MODE = 301;
    static final int RESULT_OFF_SCREEN = 201;

    /**
     * Weak, so this static field does not keep a closed reader's controller alive; it starts
     * empty, and get() returns null once the controller is gone.
     */
    private static WeakReference<ReaderController> pageLoaderRef = new WeakReference<>(null);

    private TextView tvPageMode;
    private TextView tvOffScreen;

    /**
     * Replaces any earlier reference; called with null it leaves nothing to update.
     */
    public static void setPageLoader(ReaderController pageLoader) {
        pageLoaderRef = new WeakReference<>(pageLoader);
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("更多设置")
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_setting_more);
        final ReaderSettings settings = ReaderSettings.getInstance();

        tvPageMode = findViewById(R.id.tv_page_mode);
        tvOffScreen = findViewById(R.id.tv_off_screen);
        tvPageMode.setText(settings.getPageAnimMode().getTitle());
        // The off-screen label starts from getScreenBrightnessStr and is later replaced by the
        // TIME extra the picker returns.
        tvOffScreen.setText(settings.getScreenBrightnessStr());

        findViewById(R.id.rl_page_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ReaderSettingMoreActivity.this, ReaderPageModeActivity.class),
                        REQUEST_PAGE_MODE);
            }
        });
        findViewById(R.id.rl_off_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ReaderSettingMoreActivity.this, ReaderOffScreenActivity.class),
                        REQUEST_OFF_SCREEN);
            }
        });

        SwitchCompat volumeSwitch = findViewById(R.id.sw_volume_turn_page);
        // setChecked runs before the listener is attached, so showing the stored value does not
        // write it back.
        volumeSwitch.setChecked(settings.isVolumeTurnPage());
        volumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setVolumeTurnPage(isChecked);
            }
        });

        SwitchCompat fullScreenSwitch = findViewById(R.id.sw_full_screen);
        fullScreenSwitch.setChecked(settings.isFullScreen());
        fullScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setFullScreen(isChecked);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving a picker with back gives RESULT_CANCELED (0), which matches neither 301 nor 201,
        // so the labels and the reader stay as they were.
        if (requestCode == REQUEST_PAGE_MODE && resultCode == RESULT_PAGE_MODE) {
            // ReaderPageModeActivity has stored the mode; the open reader switches to it
            tvPageMode.setText(ReaderSettings.getInstance().getPageAnimMode().getTitle());
            ReaderController pageLoader = pageLoaderRef.get();
            if (pageLoader != null) {
                pageLoader.setPageMode(ReaderSettings.getInstance().getPageAnimMode());
            }
        } else if (requestCode == REQUEST_OFF_SCREEN && resultCode == RESULT_OFF_SCREEN && data != null) {
            // A missing TIME extra gives null, which leaves the label empty.
            tvOffScreen.setText(data.getStringExtra("TIME"));
        }
    }
}
