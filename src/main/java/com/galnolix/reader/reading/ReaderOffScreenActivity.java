/*
 * Lets the user pick how long the screen stays on while reading, out of five fixed choices. The
 * chosen label and its time in milliseconds are both stored in the shared ReaderSettings instance.
 * The label alone drives which check mark is visible. On open, the stored label is read back and
 * shown. Leaving by either the header's back button or the system back key returns
 * RESULT_OFF_SCREEN with that label in the "TIME" extra.
 */
package com.galnolix.reader.reading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.reader.settings.ReaderSettings;

public class ReaderOffScreenActivity extends BaseActivity {

    /**
     * Each option has a clickable RelativeLayout row and an ImageView check mark; only the rows
     * are wired to onViewClicked.
     */
    @BindView(R.id.system_select)
    ImageView mSystemSelect;
    @BindView(R.id.system_time)
    RelativeLayout mSystemTime;
    @BindView(R.id.select_10)
    ImageView mSelect10;
    @BindView(R.id.time_10)
    RelativeLayout mTime10;
    @BindView(R.id.select_15)
    ImageView mSelect15;
    @BindView(R.id.time_15)
    RelativeLayout mTime15;
    @BindView(R.id.select_20)
    ImageView mSelect20;
    @BindView(R.id.time_20)
    RelativeLayout mTime20;
    @BindView(R.id.select_no)
    ImageView mSelectNo;
    @BindView(R.id.time_no)
    RelativeLayout mTimeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_off_screen);
        // Restores the check mark from the saved label; updateTimeOption also writes that label
        // back unchanged.
        updateTimeOption(ReaderSettings.getInstance().getScreenBrightnessStr());
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("屏幕关闭时间")
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hand the chosen option back to the caller
                        Intent data = getIntent();
                        // The launching Intent itself is reused as the result data, carrying the
                        // label string rather than the millisecond value.
                        data.putExtra("TIME",ReaderSettings.getInstance().getScreenBrightnessStr());
                        setResult(ReaderSettingMoreActivity.RESULT_OFF_SCREEN,data);
                        finish();
                    }
                }).build();
    }


    /**
     * Each case stores a label and a duration that must match one another; the label strings here
     * have to equal the case labels in updateTimeOption exactly, or no check mark shows.
     */
    @OnClick({R.id.system_time, R.id.time_10, R.id.time_15, R.id.time_20, R.id.time_no})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.system_time:
                updateTimeOption("系统时间");
                // The system option stores a duration of 0 ms.
                ReaderSettings.getInstance().setScreenBrightnessTime(0);
                break;
            case R.id.time_10:
                updateTimeOption("10分钟");
                // 10 * 60 * 1000 = 600000 ms; the 15 and 20 minute rows work out to 900000 and
                // 1200000.
                ReaderSettings.getInstance().setScreenBrightnessTime(10 * 60 * 1000);
                break;
            case R.id.time_15:
                updateTimeOption("15分钟");
                ReaderSettings.getInstance().setScreenBrightnessTime(15 * 60 * 1000);
                break;
            case R.id.time_20:
                updateTimeOption("20分钟");
                ReaderSettings.getInstance().setScreenBrightnessTime(20 * 60 * 1000);
                break;
            case R.id.time_no:
                updateTimeOption("不关闭");
                // Integer.MAX_VALUE is 2147483647 ms, about 24.8 days, and is used for the option
                // that never turns the screen off.
                ReaderSettings.getInstance().setScreenBrightnessTime(Integer.MAX_VALUE);
                break;
        }
    }


    // Stores the option and shows the check mark next to it
    private void updateTimeOption(String  str) {
        // str must be non-null, since a switch on a String dereferences it; a value matching none
        // of the five labels is still stored but leaves every check mark as it was.
        ReaderSettings.getInstance().setScreenBrightnessStr(str);
        // Each case shows exactly one mark and hides the other four, so the marks act as a
        // single-choice group.
        switch (str) {
            case "系统时间":
                mSystemSelect.setVisibility(View.VISIBLE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "10分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.VISIBLE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "15分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.VISIBLE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "20分钟":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.VISIBLE);
                mSelectNo.setVisibility(View.GONE);
                break;
            case "不关闭":
                mSystemSelect.setVisibility(View.GONE);
                mSelect10.setVisibility(View.GONE);
                mSelect15.setVisibility(View.GONE);
                mSelect20.setVisibility(View.GONE);
                mSelectNo.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does the same as the header back button, so the caller gets the same result on both exit
        // paths; setResult has to come before super.onBackPressed() finishes the activity.
        Intent data = getIntent();
        data.putExtra("TIME",ReaderSettings.getInstance().getScreenBrightnessStr());
        setResult(ReaderSettingMoreActivity.RESULT_OFF_SCREEN,data);
        super.onBackPressed();
    }
}
