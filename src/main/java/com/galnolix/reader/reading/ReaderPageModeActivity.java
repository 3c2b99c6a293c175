/*
 * Lets the user choose the page-turn animation: cover, simulation or none. A tap on a row saves
 * the mode in the shared ReaderSettings and moves the check mark to that row. On open, the saved
 * mode is read back and shown. Leaving by either back path sets the result code RESULT_PAGE_MODE
 * and passes no data, so the choice is held only in ReaderSettings.
 */
package com.galnolix.reader.reading;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.settings.ReaderSettings;

public class ReaderPageModeActivity extends BaseActivity {

    @BindView(R.id.rb_cover_select)
    ImageView rbCoverSelect;
    @BindView(R.id.rb_cover)
    RelativeLayout rbCover;
    @BindView(R.id.rb_simulation_select)
    ImageView rbSimulationSelect;
    @BindView(R.id.rb_simulation)
    RelativeLayout rbSimulation;
    @BindView(R.id.rb_none_select)
    ImageView rbNoneSelect;
    @BindView(R.id.rb_none)
    RelativeLayout rbNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_page_mode);
        // Restores the check mark from the saved mode before any tap.
        PageAnimMode pageAnimMode = ReaderSettings.getInstance().getPageAnimMode();
        updatePageModeSelection(pageAnimMode);
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("翻页方式")
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets only a result code with no Intent, unlike the screen-off screen.
                        setResult(ReaderSettingMoreActivity.RESULT_PAGE_MODE);
                        finish();
                    }
                }).build();
    }

    @OnClick({R.id.rb_cover, R.id.rb_simulation, R.id.rb_none})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_cover:
                // The setting is saved first and the marks updated after, so the stored mode and
                // the visible mark match once each tap is handled.
                ReaderSettings.getInstance().setPageAnimMode(PageAnimMode.COVER);
                updatePageModeSelection(PageAnimMode.COVER);
                break;

            case R.id.rb_simulation:
                ReaderSettings.getInstance().setPageAnimMode(PageAnimMode.SIMULATION);
                updatePageModeSelection(PageAnimMode.SIMULATION);
                break;

            case R.id.rb_none:
                ReaderSettings.getInstance().setPageAnimMode(PageAnimMode.NONE);
                updatePageModeSelection(PageAnimMode.NONE);
                break;
        }
    }
    /**
     * Shows one of three marks for the three known modes; any other value, including null, leaves
     * all marks as they were.
     */
    private void updatePageModeSelection(PageAnimMode pageAnimMode) {
        if (pageAnimMode == PageAnimMode.COVER) {
            rbCoverSelect.setVisibility(View.VISIBLE);
            rbSimulationSelect.setVisibility(View.GONE);
            rbNoneSelect.setVisibility(View.GONE);
        }else if (pageAnimMode == PageAnimMode.SIMULATION) {
            rbCoverSelect.setVisibility(View.GONE);
            rbSimulationSelect.setVisibility(View.VISIBLE);
            rbNoneSelect.setVisibility(View.GONE);
        }else if (pageAnimMode == PageAnimMode.NONE) {
            rbCoverSelect.setVisibility(View.GONE);
            rbSimulationSelect.setVisibility(View.GONE);
            rbNoneSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed() so the result is in place when the activity finishes.
        setResult(ReaderSettingMoreActivity.RESULT_PAGE_MODE);
        super.onBackPressed();
    }

}
