/*
 * Runs a book reader screen. It builds a page controller from the PageView for the book in the
 * launch intent, loads the catalog through a separate chapter presenter, and feeds the returned
 * chapters back into the controller, jumping to a pending chapter id when one was given. The
 * controller's page listener drives the chapter buttons and the page seek bar, while taps, volume
 * keys and menu clicks drive page turns, purchases, bookmarks, night mode and settings. The top
 * and bottom menus are shown and hidden together with the system bars, and a delayed runnable
 * re-hides the bars on windows without a notch. Lifecycle hooks hold a screen wake lock, a battery
 * and time receiver and brightness sync, and on exit the screen can offer to add the book to the
 * shelf when no shelf record was found.
 */
package com.galnolix.reader.reading;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.widget.RoundTextView;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.notch.NotchDetector;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.event.PurchaseEvent;
import com.galnolix.huawei.model.bean.BookChapter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.data.BookShelfDataRepo;
import com.galnolix.huawei.pay.PayNavigator;
import com.galnolix.huawei.view.actvitity.BookCatalogActivity;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.actvitity.LoginActivity;
import com.galnolix.huawei.view.actvitity.PurchaseActivity;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.common.CommonActions;
import com.galnolix.huawei.view.common.RewardMonthTicketDialog;
import com.galnolix.huawei.view.widget.HeaderImgDialog;
import com.galnolix.reader.reading.widget.ReaderController;
import com.galnolix.reader.settings.ReadSettingDialog;
import com.galnolix.reader.settings.ReaderSettings;
import com.galnolix.reader.settings.dialog.GuideDialog;
import com.galnolix.reader.util.BrightnessUtils;
import com.galnolix.reader.util.DisplayUtils;
import com.galnolix.reader.util.ScreenOrientationUtils;
import com.galnolix.reader.util.TextFormatUtils;
import com.galnolix.reader.data.ReadingRecordRepo;
import com.galnolix.reader.data.ReadingRecordSource;
import com.galnolix.reader.data.bean.BookMark;
import com.galnolix.reader.data.bean.ReadingRecord;
import com.galnolix.reader.reading.widget.BrightnessObserver;
import com.galnolix.reader.reading.widget.PageView;
import com.fold.dialog.callback.DialogCallback;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works with two collaborators: readingPresenter is the ReaderController returned by the page
 * view, which pages and renders text, and chapterPresenter fetches the catalog and chapter content
 * and reports back through the ReadContract.ReadView callbacks onChaptersLoaded, onChapterCached,
 * onChapterLoaded and onLoadError.
 */
public class ReadActivity extends BaseActivity implements ReadContract.ReadView {
    /**
     * Intent extra key under which onNewIntent looks for a BookMark to jump to; the other extras
     * in this class use literal keys such as book_info, chapter_id and download_url.
     */
    public static String bookMarkExtraKey = "book_mark";
    @BindView(R.id.read_pv_page)
    PageView mPvPage;
    @BindView(R.id.reader_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_buy)
    RoundTextView mTopBtnBuy;
    @BindView(R.id.tv_download_whole_book)
    TextView mBtnDownloadAll;
    @BindView(R.id.btn_pre_chapter)
    TextView mBtnPreChapter;
    @BindView(R.id.btn_nxt_chapter)
    TextView mBtnNxtChapter;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar mSbChapterProgress;
    @BindView(R.id.read_tv_category)
    ImageView mTvCategory;
    @BindView(R.id.read_tv_night_mode)
    ImageView mTvNightMode;
    @BindView(R.id.read_tv_setting)
    ImageView mTvSetting;
    @BindView(R.id.tv_bookmark_list)
    TextView mBtnBookMarkList;
    @BindView(R.id.tv_add_bookmark)
    TextView mBtnAddBookMark;
    /**
     * The toolbar and this bottom menu form the reader menu: toggleMenu shows and hides them as a
     * pair, and hideMenuOrDialog and onBackPressed test the toolbar's visibility to decide whether
     * the menu is open.
     */
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout readerBottomView;
    /**
     * Shows the page number while the seek bar is dragged; it is hidden again when the drag ends,
     * when chapters are ready and when the menu closes.
     */
    @BindView(R.id.read_tv_page_tip)
    TextView mTvPageTip;
    @BindView(R.id.root_layout)
    View mRoot;
    @BindView(R.id.iv_reward)
    ImageView mBtnReward;
    /**
     * Created in initPresenter once readingPresenter exists; dismissing it schedules the system
     * bars to hide again.
     */
    private ReadSettingDialog settingsDialog;
    private Animation slideTopInAnim;
    private Animation slideTopOutAnim;
    private Animation slideBottomInAnim;
    private Animation slideBottomOutAnim;
    /**
     * A new lock is created on every resume in acquireWakeLock; it is released in onPause or
     * earlier by keepBrightTimer.
     */
    private PowerManager.WakeLock wakeLock;
    private Disposable keepBrightTimer;
    /**
     * Compared against the URI passed to the brightness observer to tell which system brightness
     * setting changed; the third entry is built from a literal settings key.
     */
    private final Uri brightnessModeUri                         = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri             brightnessUri                 = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri             autoBrightnessAdjUri          = Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Starts true, so exitReader finishes straight away until the shelf query in loadChapterList
     * reports that no record exists.
     */
    private boolean                            hasShelfRecord                = true;
    private boolean                            nightMode                     = false;
    /**
     * Snapshot of the stored full-screen setting; onActivityResult compares it with the stored
     * value to notice a change made on the other screen.
     */
    private boolean                            navBarVisible                 = false;
    private BookInfo                           bookInfo;
    private ReaderController     readingPresenter;
    ReadContract.ReadPresenter                 chapterPresenter              = null;
    /**
     * False on a window with a notch; every system UI flag change and bar-height margin adjustment
     * below is skipped then.
     */
    private boolean                            immersiveLayout               = true;


    /**
     * Carries the delayed hideSystemUiRunnable; onDestroy removes all of its pending callbacks.
     */
    private Handler uiHandler = new Handler();

    /**
     * Registered in initReader and unregistered in onDestroy. ACTION_TIME_TICK is only delivered
     * to receivers registered at runtime, and ACTION_BATTERY_CHANGED is sticky, so the current
     * level arrives as soon as the receiver is registered.
     */
    private BroadcastReceiver batteryTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Defaults to 0 when the extra is missing; the raw level is passed on without
                // being divided by the scale extra.
                int level = intent.getIntExtra("level", 0);
                readingPresenter.updateBatteryLevel(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                readingPresenter.updateTime();
            }
        }
    };


    /**
     * Does nothing when either argument is null. The intent carries only the book, so initReader
     * first restores the saved reading record before loading the catalog.
     */
    public static void start(Context context, BookInfo bookInfo) {

        if (context == null || bookInfo == null) {
            return;
        }

        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("book_info", bookInfo);

        context.startActivity(intent);
    }

    /**
     * Needs a non-empty chapter id; the download URL is added only when non-empty. With a chapter
     * id present, initReader skips the reading record and loads the catalog directly, and
     * onChaptersLoaded attaches the URL to that chapter before opening it.
     */
    public static void startWithChapter(Context context, BookInfo bookInfo, String chapterId, String downloadUrl) {
        if (context == null || bookInfo == null || TextUtils.isEmpty(chapterId)) {
            return;
        }

        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("book_info", bookInfo);
        intent.putExtra("chapter_id", chapterId);
        if (!TextUtils.isEmpty(downloadUrl)) {
            intent.putExtra("download_url", downloadUrl);
        }

        context.startActivity(intent);

    }

    /**
     * Handles an intent delivered to this existing screen. The bookmark jump runs first, whatever
     * book the intent names; the book and chapter handling below then depends on whether the book
     * id changed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BookMark bookMark = intent.getParcelableExtra(bookMarkExtraKey);
        if (bookMark != null && readingPresenter != null) {
            readingPresenter.jumpToBookMark(bookMark);
        }
        String chapterId = intent.getStringExtra("chapter_id");
        BookInfo newBookInfo = intent.getParcelableExtra("book_info");
        if (newBookInfo != null && bookInfo != null) {
            // A different book resets the reader and reloads its catalog; its chapter id and URL
            // wait for that catalog in onChaptersLoaded. The same book only refreshes its info. A
            // bookmark in the intent has already been handed over above, before either case.
            if (!StringUtils.equals(bookInfo.getBid(), newBookInfo.getBid())) {
                bookInfo = newBookInfo;
                if (readingPresenter != null) {
                    pendingChapterId = chapterId;
                    pendingDownloadUrl = intent.getStringExtra("download_url");
                    // Clearing the local id keeps the block at the end from opening it against the
                    // previous book's chapters before the new catalog arrives.
                    chapterId = null;
                    readingPresenter.setBookInfo(bookInfo);
                    // setBookInfo runs before the reset and before loadChapterList, so the shelf
                    // query and the catalog request both use the new book id.
                    readingPresenter.resetReader();
                    loadChapterList();
                }
            } else {
                bookInfo = newBookInfo;
                readingPresenter.setBookInfo(bookInfo);
            }
        }

        // A chapter id of the same book is loaded straight away against the chapters the
        // presenter already has.
        if (!TextUtils.isEmpty(chapterId)) {
            readingPresenter.loadChapterById(chapterId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveLayout = !NotchDetector.INSTANCE.hasNotch(getWindow());
        if (immersiveLayout) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        setLightStatusBar();
        setContentView(R.layout.activity_read);
        initReader();
        if (immersiveLayout) {
            RelativeLayout.LayoutParams toolbarParam = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            toolbarParam.topMargin = getStatusBarHeight();
            mToolbar.setLayoutParams(toolbarParam);
            int navHeight = ImmersionBar.getNavigationBarHeight(this);
            RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) readerBottomView.getLayoutParams();
            // This overwrites the margin that updateBottomMargin set inside initReader: with full
            // screen off it set 0, and in immersive mode the navigation bar height replaces it
            // here.
            bottomParam.bottomMargin = navHeight;
            readerBottomView.setLayoutParams(bottomParam);
        }
    }


    /**
     * Looks up the platform status_bar_height dimension by name and returns its pixel size; when
     * the lookup yields no id the result stays 0, so the toolbar gets no extra top margin.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: each resume takes a fresh wake lock and keep-bright timer, and each
        // pause gives them up.
        acquireWakeLock();
        restoreLoadingState();
    }


    private void restoreLoadingState() {
        if (readingPresenter != null) {
            // STATUS_PAY is mapped back to STATUS_FINISH whenever the screen resumes, and again when
            // a purchase check comes back without data. No other state is changed.
            if (readingPresenter.getState() == ReaderController.STATUS_PAY) {
                readingPresenter.setState(ReaderController.STATUS_FINISH);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The try also covers a wake lock or timer that was never assigned because acquiring it
        // failed. The keep-bright timer goes with the lock; the next resume starts both again.
        readingPresenter.pause();
        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            keepBrightTimer.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readingPresenter.setPageListener(null);
        if (batteryTimeReceiver != null) {
            unregisterReceiver(batteryTimeReceiver);
        }
        uiHandler.removeCallbacksAndMessages(null);
        readingPresenter.release();
        readingPresenter = null;
        CommonActions.reportEvent(this, "READER_BACK");
        Map params = new HashMap<>();
        params.put("brightness", ReaderSettings.getInstance().getBrightness());
        CommonActions.reportEventWithParams(this, "READER_BRIGHTNESS", params);
        Map params1 = new HashMap<>();
        params1.put("readBg", ReaderSettings.getInstance().getReadTheme());
        CommonActions.reportEventWithParams(this, "READER_SETTING_MORE", params1);
    }

    /**
     * 初始化
     */
    private void initReader() {
        // The order matters: initData creates readingPresenter and reads bookInfo, which
        // initPresenter, initListeners and loadChapterList all use.
        initData();
        registerBatteryReceiver();
        initToolbar();
        updateBottomMargin();
        initBrightnessObserver();
        initPresenter();
        initListeners();
        showFirstTimeDialog();
        // A launch with a chapter id skips the reading record and goes straight to the catalog.
        // Otherwise the saved record is restored into the controller first so it knows where to
        // resume before the chapters arrive, and a missing book closes the screen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("chapter_id"))) {
            loadChapterList();
        } else if (bookInfo != null) {
            ReadingRecordRepo.getInstance().loadRecord(bookInfo.getBid(), new ReadingRecordSource.GetRecordCallback() {
                @Override
                public void onRecordLoaded(ReadingRecord record) {
                    // The record arrives through a callback and may come after the screen was
                    // destroyed; the guard skips restoring and loading then.
                    if (isDestroyed()) {
                        return;
                    }
                    if (readingPresenter != null) {
                        readingPresenter.restoreRecord(record);
                    }
                    loadChapterList();
                }

                @Override
                public void onDataNotAvailable() {
                    if (isDestroyed()) {
                        return;
                    }
                    loadChapterList();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Reads the launch intent: the book, the controller built from the page view, and the pending
     * chapter id and download URL that onChaptersLoaded consumes. It also applies the stored night
     * mode to both the controller and the screen chrome.
     */
    protected void initData() {
        chapterPresenter = new ReadPresenterImpl(this);
        bookInfo = getIntent().getParcelableExtra("book_info");
        readingPresenter = mPvPage.initPageLoader(bookInfo);
        pendingChapterId = getIntent().getStringExtra("chapter_id");
        pendingDownloadUrl = getIntent().getStringExtra("download_url");
        nightMode = ReaderSettings.getInstance().isNightMode();
        navBarVisible = ReaderSettings.getInstance().isFullScreen();
        if(bookInfo != null){
            CommonActions.reportDownload(bookInfo.getBid(),"pv",null);
        }
        readingPresenter.setNightMode(nightMode);
        applyNightMode(nightMode);
    }


    /**
     * EventBus subscriber that runs on the posting thread with priority 8. For event code 10 it
     * takes the boolean payload as the night mode flag and recolors the chrome; it does not call
     * readingPresenter.setNightMode or store the setting, as the night mode button does.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 8)
    @Keep
    public void onEvent(Event<Boolean> event) {
        if (event != null && event.code == 10) {
            nightMode = event.data;
            applyNightMode(nightMode);
        }
    }

    @SuppressLint("ResourceType")
    private void applyNightMode(boolean nightMode) {
        if (nightMode) {
            getWindow().setStatusBarColor(Color.parseColor("#0B0C0D"));
            mToolbar.setBackgroundColor(Color.parseColor("#0B0C0D"));
            readerBottomView.setBackgroundColor(Color.parseColor("#0B0C0D"));
            mTopBtnBuy.setStrokeColor(ContextCompat.getColor(this, R.color.night_664D8BEE));
            mTopBtnBuy.setTextColor(ContextCompat.getColor(this, R.color.night_664D8BEE));
            Drawable seekThumb = getResources().getDrawable(R.drawable.seekbar_style_night);
            mSbChapterProgress.setThumb(seekThumb);
            Drawable seekBg = getResources().getDrawable(R.drawable.seekbar_bg_night);
            Rect seekRect = mSbChapterProgress.getProgressDrawable().getBounds();
            mSbChapterProgress.setProgressDrawable(seekBg);
            mSbChapterProgress.getProgressDrawable().setBounds(seekRect);
            // Both modes use the same pressed night mode drawable here, tinted differently, and
            // replace whatever updateNightModeIcon set before them.
            tintNightIcon(mTvNightMode, R.drawable.ic_setup_nightmode_pressed);
            mBtnReward.setImageResource(R.drawable.ic_setup_gift_night);
            mTvPageTip.setTextColor(Color.parseColor("#80FFFFFF"));
            mTvPageTip.setBackgroundColor(Color.parseColor("#E629426C"));
        } else {
            getWindow().setStatusBarColor(Color.WHITE);
            mToolbar.setBackgroundColor(Color.WHITE);
            readerBottomView.setBackgroundColor(Color.WHITE);
            Drawable seekThumb = getResources().getDrawable(R.drawable.seekbar_style);
            mSbChapterProgress.setThumb(seekThumb);
            Drawable seekBg = getResources().getDrawable(R.drawable.seekbar_bg);
            Rect seekRect = mSbChapterProgress.getProgressDrawable().getBounds();
            mSbChapterProgress.setProgressDrawable(seekBg);
            mSbChapterProgress.getProgressDrawable().setBounds(seekRect);
            mTopBtnBuy.setStrokeColor(ContextCompat.getColor(this, R.color.textColor4));
            mTopBtnBuy.setTextColor(ContextCompat.getColor(this, R.color.textColor4));
            mTvPageTip.setTextColor(Color.WHITE);
            mTvPageTip.setBackgroundColor(Color.parseColor("#e64d8bee"));
            mBtnReward.setImageResource(R.drawable.ic_setup_gift);
            tintNormalIcon(mTvNightMode, R.drawable.ic_setup_nightmode_pressed);
        }

    }

    /**
     * Loads the drawable and tints it with the night accent color before setting it;
     * tintNormalIcon does the same with the normal text color.
     */
    private void tintNightIcon(ImageView imageView, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.night_664D8BEE));
        imageView.setImageDrawable(drawable);
    }

    private void tintNormalIcon(ImageView imageView, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.textColor));
        imageView.setImageDrawable(drawable);
    }

    /**
     * Listens for both battery changes and minute ticks on one receiver, which tells them apart by
     * action.
     */
    private void registerBatteryReceiver() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryTimeReceiver, batteryFilter);
    }

    /**
     * The title is cleared so the toolbar shows only its buttons, and the navigation button goes
     * through exitReader, the same exit path that back press ends in.
     */
    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitReader();
            }
        });
    }


    private void initBrightnessObserver() {
        // Changes the screen itself makes are ignored. A manual brightness change is copied into
        // this window, and a change of the auto adjustment while auto mode is on resets the window
        // to follow the system.
        getLifecycle().addObserver(new BrightnessObserver(this, new BrightnessObserver.BrightnessListener() {
            @Override
            public void onBrightnessChanged(boolean selfChange, Uri uri) {
                if (selfChange) {
                    return;
                }
                if (brightnessModeUri.equals(uri)) {
                    Log.d("ReadActivity", "亮度模式改变");
                } else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d("ReadActivity", "亮度模式为手动模式 值改变");
                    int brightness = BrightnessUtils.getBrightness(ReadActivity.this);
                    BrightnessUtils.setBrightness(ReadActivity.this, brightness);
                } else if (autoBrightnessAdjUri.equals(uri) && BrightnessUtils.isAutoBrightness(ReadActivity.this)) {
                    Log.d("ReadActivity", "亮度模式为自动模式 值改变");
                    BrightnessUtils.resetBrightness(ReadActivity.this);
                } else {
                    Log.d("ReadActivity", "亮度调整 其他");
                }
            }
        }));

        // Initial brightness: auto mode resets the window. In manual mode a stored -1 means no
        // value yet, so the current system brightness is stored first; for example, with a stored
        // -1 and a system brightness of 120, 120 is stored and applied.
        if (ReaderSettings.getInstance().isBrightnessAuto()) {
            BrightnessUtils.resetBrightness(this);
        } else {
            if (ReaderSettings.getInstance().getBrightness() == -1) {
                ReaderSettings.getInstance().setBrightness(BrightnessUtils.getBrightness(this));
            }
            BrightnessUtils.setBrightness(this, ReaderSettings.getInstance().getBrightness());
        }
    }

    /**
     * Creates the settings dialog bound to readingPresenter, so it must run after initData.
     */
    protected void initPresenter() {
        settingsDialog = new ReadSettingDialog(this, readingPresenter);
    }


    /**
     * Also refreshes the night mode icon. The bottom menu is lifted by the navigation bar height
     * only when the full-screen setting is on and the layout is immersive; in every other case its
     * margin is 0.
     */
    private void updateBottomMargin() {
        updateNightModeIcon();
        if (ReaderSettings.getInstance().isFullScreen() && immersiveLayout) {
            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) readerBottomView.getLayoutParams();
            bottomParams.bottomMargin = DisplayUtils.getNavigationBarHeight();
            readerBottomView.setLayoutParams(bottomParams);
        } else {
            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) readerBottomView.getLayoutParams();
            bottomParams.bottomMargin = 0;
            readerBottomView.setLayoutParams(bottomParams);
        }
    }

    private void showFirstTimeDialog() {
        // The first-run flag is cleared before the finishing check, so the guide is offered at
        // most once even when the screen is already closing.
        if (ReaderSettings.getInstance().isFirstIn()) {
            ReaderSettings.getInstance().markFirstInDone();
            if (isDestroyed() || isFinishing()) {
                return;
            }
            new GuideDialog(this).show();
        }
    }

    @SuppressLint({"WakelockTimeout", "CheckResult"})
    private void acquireWakeLock() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "keep bright");
            wakeLock.acquire();
            // release the wake lock once the configured keep-bright time has passed
            keepBrightTimer = Observable.timer(ReaderSettings.getInstance().getScreenBrightnessTime(), TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long tick) throws Exception {
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            });
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e("wake lock acquire exception");
        }

    }

    protected void initListeners() {
        readingPresenter.setPageListener(new ReaderController.ReaderPageListener() {

            // Runs on every controller state change and recolors and enables the chapter buttons
            // from hasPreChapter and hasNextChapter, so a button is greyed and disabled at either
            // end of the book.
            @Override
            public void onStateChanged(int state) {
                if (readingPresenter != null) {
                    if (readingPresenter.hasNextChapter()) {
                        mBtnNxtChapter.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    } else {
                        mBtnNxtChapter.setTextColor(getResources().getColor(R.color.textColorSecondary));
                    }
                    if (readingPresenter.hasPreChapter()) {
                        mBtnPreChapter.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    } else {
                        mBtnPreChapter.setTextColor(getResources().getColor(R.color.textColorSecondary));
                    }
                    mBtnNxtChapter.setEnabled(readingPresenter.hasNextChapter());
                    mBtnPreChapter.setEnabled(readingPresenter.hasPreChapter());
                }
            }

            /**
             * 章节信息加载完成
             * @param chapterList 目录
             */
            @Override
            public void onChaptersReady(List<BookChapter> chapterList) {
                // Hands the controller's chapter list, together with the current book, to the
                // chapter presenter and hides the page tip.
                chapterPresenter.loadChapters(bookInfo, chapterList);
                mTvPageTip.setVisibility(View.GONE);
            }

            /**
             * 对章节列表数据的title进行格式化
             */
            @Override
            public void formatChapterTitles(List<BookChapter> chapterList) {
                // Rewrites each title in place through TextFormatUtils using the page view's
                // context; a null or empty list is left alone.
                if (CollectionUtils.isNotEmpty(chapterList)) {
                    for (BookChapter chapter : chapterList) {
                        chapter.setTitle(TextFormatUtils.adaptText(chapter.getTitle(), mPvPage.getContext()));
                    }
                }
            }

            /**
             * 分页完成
             */
            @Override
            public void onPageCountChanged(int count) {
                // The seek bar is zero-based, so its max is the page count minus one: 12 pages
                // give a max of 11, and a count of 0 is clamped to a max of 0. Progress resets to
                // the first page.
                if (mSbChapterProgress != null) {
                    mSbChapterProgress.setMax(Math.max(0, count - 1));
                    mSbChapterProgress.setProgress(0);
                    // In STATUS_LOADING and STATUS_ERROR the seek bar is disabled so the user cannot
                    // seek. In every other state it is re-enabled each time the page count changes.
                    if (readingPresenter.getState() == ReaderController.STATUS_LOADING
                            || readingPresenter.getState() == ReaderController.STATUS_ERROR) {
                        mSbChapterProgress.setEnabled(false);
                    } else {
                        mSbChapterProgress.setEnabled(true);
                    }
                }
            }

            @Override
            public void onProgressUpdated(int progress) {
                if (mSbChapterProgress != null) {
                    // Posted to the seek bar's queue so the update runs on the UI thread after any
                    // pending layout.
                    mSbChapterProgress.post(() -> mSbChapterProgress.setProgress(progress));
                }
            }
        });

        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows a one-based position only while the bottom menu is open: progress 4 with a
                // max of 11 reads 5/12.
                if (readerBottomView.getVisibility() == View.VISIBLE) {
                    mTvPageTip.setText((progress + 1) + "/" + (mSbChapterProgress.getMax() + 1));
                    mTvPageTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the released position differs from the controller's current
                // page, so a drag released on the same page does nothing.
                int progress = mSbChapterProgress.getProgress();
                if (progress != readingPresenter.getCurrentPage()) {
                    readingPresenter.seekToPage(progress);
                }
                mTvPageTip.setVisibility(View.GONE);
            }
        });

        mPvPage.setTouchListener(new PageView.TouchCallback() {
            @Override
            public boolean canTurnPage() {
                // A tap that closes the menu or the settings dialog is consumed by returning false
                // here, so the same tap does not also turn the page.
                return !hideMenuOrDialog();
            }

            @Override
            public void onTapCancelled(int x, int y) {

            }

            @Override
            public void onCenterClick() {
                // A tap in the center opens or closes the menu; passing true lets closing it
                // schedule the system bars to hide.
                toggleMenu(true);
                CommonActions.reportEvent(ReadActivity.this, "READER_MENU");
            }

            @Override
            public void onLongPressRelease(int x, int y) {
            }

            @Override
            public void onMoveEnd(int x, int y) {

            }

            @Override
            public void onMove(int x, int y) {

            }

            @Override
            public void onNextPage() {

            }

            @Override
            public void onTouchCancel() {
            }

            @Override
            public void onDoubleTap(int x, int y) {
            }


            @Override
            public void onPageTurned() {

            }


            @Override
            public boolean onLongPress(int x, int y) {
                return false;
            }

            // Taps do nothing in other states; the page turning itself is handled through
            // canTurnPage.
            @Override
            public void onTap(int x, int y) {
                // In STATUS_ERROR, a tap retries the catalog load, but only while connected.
                if (readingPresenter != null && readingPresenter.getState() == ReaderController.STATUS_ERROR) {
                    if (NetworkUtils.isConnected()) {
                        loadChapterList();
                    } else {
                        ToastUtils.showShort("请检查网络");
                    }
                }
            }

            @Override
            public void onLongPressMove(int x, int y) {

            }

            @Override
            public void onPrePage() {
            }
        });

        mBtnPreChapter.setOnClickListener(v -> {
            // A page left in this chapter is turned first. Otherwise the previous chapter is
            // looked up by index, for example index 3 gives chapter 2: a free chapter is entered
            // through prePage, and a paid one opens the purchase flow.
            if (readingPresenter.hasPrePage()) {
                readingPresenter.prePage();
            } else if (readingPresenter.hasPreChapter()) {
                int index = readingPresenter.getChapterIndex() - 1;
                if (readingPresenter.getChapters() != null && readingPresenter.getChapters().size() > index) {
                    BookChapter preChapter = readingPresenter.getChapters().get(index);
                    if (preChapter != null) {
                        if (preChapter.isFree()) {
                            readingPresenter.prePage();
                        } else {
                            if (bookInfo != null) {
                                PayNavigator.Companion.openPurchase(new WeakReference<>(this), bookInfo, preChapter);
                            }
                        }
                    }
                }
            }
        });

        mBtnNxtChapter.setOnClickListener(v -> {
            // A page left in this chapter is turned first. At the chapter's end, the next chapter,
            // at index plus one, is passed directly to the purchase flow when both it and the book
            // are present.
            if (readingPresenter.hasNextPage()) {
                readingPresenter.nextPage();
            } else if (readingPresenter.hasNextChapter()) {
                int index = readingPresenter.getChapterIndex() + 1;
                BookChapter nextChapter = readingPresenter.getChapters().get(index);
                if (nextChapter != null && bookInfo != null) {

                    PayNavigator.Companion.openPurchase(new WeakReference<>(this), bookInfo, nextChapter);
                }
            }
        });

        // Closing the settings dialog brings the system bars back into hiding after the delay.
        settingsDialog.setOnDismissListener(dialog -> {
            scheduleHideSystemUi();
        });
    }

    private void saveToBookShelf() {
        // Stores the book on the shelf under the current user id as a string.
        BookShelfDataRepo.getInstance().saveBookShelfRecord(bookInfo, Integer.toString(AccountManager.getInstance().getUserId()));
    }

    protected void loadChapterList() {
        // Starts two requests at once: the shelf query sets hasShelfRecord for exitReader, and the
        // catalog request answers through onChaptersLoaded or onLoadError. A tap in the error
        // state calls this again.
        BookInfo.hasRecord(bookInfo.getBid(), String.valueOf(AccountManager.getInstance().getUserId()),
                new QueryTransaction.QueryResultSingleCallback() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction query, @Nullable Object tResult) {
                        handleRecord(query, (BookInfo) tResult);
                    }

                    public void handleRecord(QueryTransaction query, @Nullable BookInfo record) {
                        if (isDestroyed()) {
                            return;
                        }
                        hasShelfRecord = (record != null);
                    }
                });
        chapterPresenter.loadCatalog(bookInfo.getBid());
    }

    /**
     * Set from the launch intent in initData or from onNewIntent when the book changes, and
     * consumed once in onChaptersLoaded.
     */
    String pendingChapterId    = null;
    String pendingDownloadUrl = null;

    @Override
    public void onChaptersLoaded(List<? extends BookChapter> chapters) {
        if (readingPresenter == null) {
            return;
        }

        readingPresenter.setChapters((List) chapters);
        readingPresenter.setBookInfo(bookInfo);
        readingPresenter.prepareReader();
        if (!TextUtils.isEmpty(pendingChapterId)) {
            // if we have pending download url, we have to assign it
            if (chapters != null && !TextUtils.isEmpty(pendingDownloadUrl)) {
                for (BookChapter chapter : chapters) {
                    if (TextUtils.equals(chapter.getCid(), pendingChapterId)) {
                        chapter.setUrl(pendingDownloadUrl);
                        break;
                    }

                }
            }
            readingPresenter.loadChapterById(pendingChapterId);
            pendingChapterId = null;
            pendingDownloadUrl = null;
        }
    }

    @Override
    public void onChapterCached() {
        if (readingPresenter == null) {
            return;
        }


        // Loading only resumes when the presenter is in STATUS_LOADING. The error path below only
        // stops loading in that same state.
        if (readingPresenter.getState() == ReaderController.STATUS_LOADING) {
            readingPresenter.resumeLoading();
        }

    }

    @Override
    public void onChapterLoaded(BookChapter chapter) {
        if (readingPresenter == null) {
            return;
        }
        readingPresenter.loadChapterById(chapter.getCid());

    }

    @Override
    public void onLoadError() {
        if (readingPresenter == null) {
            return;
        }

        if (readingPresenter.getState() == ReaderController.STATUS_LOADING) {
            readingPresenter.stopLoading();
        }
    }

    @Override
    public void onBackPressed() {
        if (mToolbar.getVisibility() == View.VISIBLE) {
            if (!ReaderSettings.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            return;
        }
        exitReader();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean volumeTurnPage = ReaderSettings.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeTurnPage) {
                    return readingPresenter.turnPrevByVolume();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeTurnPage) {
                    return readingPresenter.turnNextByVolume();
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScreenOrientationUtils.resetOrientation(this);
        if (requestCode == 1) {
            if (navBarVisible != ReaderSettings.getInstance().isFullScreen()) {
                navBarVisible = ReaderSettings.getInstance().isFullScreen();
                updateBottomMargin();
            }
            if (navBarVisible) {
                ScreenOrientationUtils.setFullScreenOrientation(this);
            } else {
                ScreenOrientationUtils.setNormalOrientation(this);
            }
        }


    }

    /**
     * Sets untinted icons by the night mode flag. Because applyNightMode sets a tinted icon,
     * whichever of the two runs last decides the icon shown.
     */
    public void updateNightModeIcon() {
        if (nightMode) {
            mTvNightMode.setImageResource(R.drawable.ic_setup_nightmode_pressed);
        } else {
            mTvNightMode.setImageResource(R.drawable.ic_setup_nightmode_normal);
        }
    }


    @OnClick({R.id.read_tv_category, R.id.read_tv_night_mode, R.id.read_tv_setting, R.id.tv_add_bookmark, R.id.tv_bookmark_list,
            R.id.tv_download_whole_book, R.id.iv_reward, R.id.tv_buy, R.id.iv_more, R.id.iv_share})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.read_tv_category:
                toggleMenu(false);
                BookCatalogActivity.Companion.start(this, bookInfo, bookInfo.getLatestChapterTip(), true);
                break;
            case R.id.read_tv_night_mode:
                nightMode = !nightMode;
                readingPresenter.setNightMode(nightMode);
                updateNightModeIcon();
                applyNightMode(nightMode);
                ReaderSettings.getInstance().setNightMode(nightMode);
                CommonActions.reportEvent(this, "READER_NIGHT");
                break;
            case R.id.read_tv_setting:
                toggleMenu(false);
                settingsDialog.show();
                settingsDialog.applyTheme();
                break;
            case R.id.tv_add_bookmark:
                if (bookInfo != null && readingPresenter != null && readingPresenter.canAddBookMark()) {
                    readingPresenter.addBookMark();
                }
                break;
            case R.id.tv_bookmark_list:
                toggleMenu(false);
                if (bookInfo != null) {
                    BookMarkActivity.start(this, bookInfo.getBid());
                }
                break;
            case R.id.tv_buy:
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (readingPresenter != null && readingPresenter.getPurchaseInfo() != null) {
                        PurchaseActivity.Companion.start(this, readingPresenter.getPurchaseInfo());
                    }
                    break;
                }
                ActivityUtils.startActivity(ActivityStackManager.getInstance().currentActivity(), LoginActivity.class,
                        R.anim.activity_forward_enter, R.anim.activity_forward_exit);
                break;
            case R.id.iv_more:
                showMoreMenu();
                break;
            case R.id.iv_reward:
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getBid())) {
                    RewardMonthTicketDialog.Companion.show(getSupportFragmentManager(), bookInfo.getBid(), 0);
                }
                break;
        }
    }

    /**
     * Shows extra actions in a bottom sheet: book details for the current book id, and feedback.
     * Dismissing it calls hideMenuOrDialog, which closes the menu if it is still open and
     * schedules the bars to hide.
     */
    private void showMoreMenu() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.read_more_layout, null, false);
        dialog.setContentView(contentView);
        View mDetailView = contentView.findViewById(R.id.tv_more_detail);
        mDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailActivity.Companion.start(ReadActivity.this, bookInfo.getBid());
            }
        });
        View mFeedbackView = contentView.findViewById(R.id.tv_more_feedback);
        mFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActions.openFeedback();
            }
        });
        dialog.setOnDismissListener(dialog1 -> hideMenuOrDialog());
        dialog.show();
    }


    @Override
    protected boolean useEventDispatcher() {
        return true;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or another screen closes, closes an open
        // menu or settings dialog and re-hides the system bars.
        if (hasFocus) {
            hideMenuOrDialog();
        }
    }

    /**
     * Waits 300 ms before hiding the bars; in non-immersive layouts nothing is scheduled.
     */
    private void scheduleHideSystemUi() {
        if (immersiveLayout) {
            uiHandler.postDelayed(hideSystemUiRunnable, 300);
        }
    }

    private void showSystemUi() {
        // Drops the hide-navigation and fullscreen flags so the bars appear together with the
        // menu. The light status bar flag is added back because setSystemUiVisibility replaced all
        // flags, and any pending hide is cancelled so the bars do not vanish while the menu is
        // open.
        if (immersiveLayout) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            setLightStatusBar();
            uiHandler.removeCallbacks(hideSystemUiRunnable);
        }
    }

    private void setLightStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older versions change nothing.
        // The flag is ORed into the current flags, and the status bar is also set white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    private Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Sticky immersive mode hides the status and navigation bars; a swipe shows them
            // briefly and they hide again on their own.
            mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    };

    public boolean hideMenuOrDialog() {
        // Returns true when it closed the menu or the settings dialog, which canTurnPage uses to
        // swallow that tap. The bars are scheduled to hide in every case, even when nothing was
        // open.
        scheduleHideSystemUi();
        if (mToolbar.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
            return true;
        }
        if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            return true;
        }
        return false;
    }

    public void toggleMenu(boolean autoHide) {
        // Closing starts the slide-out animations and then sets the views GONE, and the page tip
        // is hidden with them. Opening sets the views VISIBLE before animating them in, then shows
        // the system bars.
        initAnimations();
        if (mToolbar.getVisibility() == View.VISIBLE) {
            mToolbar.startAnimation(slideTopOutAnim);
            readerBottomView.startAnimation(slideBottomOutAnim);
            mToolbar.setVisibility(View.GONE);
            readerBottomView.setVisibility(View.GONE);
            mTvPageTip.setVisibility(View.GONE);
            if (autoHide) {
                scheduleHideSystemUi();
            }
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            readerBottomView.setVisibility(View.VISIBLE);
            mToolbar.startAnimation(slideTopInAnim);
            readerBottomView.startAnimation(slideBottomInAnim);
            showSystemUi();
        }
    }

    private void initAnimations() {
        // The animations load once; checking the first field is enough because all four are
        // assigned together. Only the two slide-out animations are shortened to 200 ms.
        if (slideTopInAnim != null) {
            return;
        }
        slideTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideTopOutAnim.setDuration(200);
        slideBottomOutAnim.setDuration(200);
    }

    private void exitReader() {

        // A book already on the shelf, or one whose shelf query has not answered yet, exits at
        // once. Otherwise a dialog asks whether to add it: confirming saves and finishes only when
        // bookInfo is present, and declining just finishes.
        if (hasShelfRecord) {
            finish();
            return;
        }

        new HeaderImgDialog.Builder(getSupportFragmentManager())
                .setTitle("喜欢就收藏?")
                .setNegativeText("不加入")
                .setPositiveText("加入收藏")
                .setPositiveListener(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (bookInfo != null) {
                            saveToBookShelf();
                            finish();
                        }
                    }
                })
                .setNegativeListener(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).show();
    }


    @Subscribe
    public void handlePurchaseSuccess(PurchaseEvent event) {
        if (bookInfo != null && readingPresenter != null) {
            if (event.data != null) {
                for (BookChapter chapter :readingPresenter.getChapters()) {
                    if (TextUtils.equals(chapter.getCid(),event.data.getCid())) {
                        chapter.setUrl(event.data.getUrl());
                        chapterPresenter.loadChapter(bookInfo, chapter);
                        break;
                    }
                }
            } else {
                restoreLoadingState();
                if (NetworkUtils.isConnected()) {
                    ToastUtils.showShort("检查购买失败");
                } else {
                    ToastUtils.showShort("请检查网络");
                }
            }
        }
        com.orhanobut.logger.Logger.d("wtf", "rececvice purchase success on ReadActivity");

    }
}
