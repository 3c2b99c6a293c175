/*
 * A bottom-anchored dialog that lets the reader change brightness, font size, line spacing,
 * background theme and page-turn animation, and that opens a screen with further settings.
 * onCreate inflates the layout and copies stored values from ReaderSettings into fields. It then
 * calls applyTheme, which first makes the views match the stored settings through syncViewState
 * and then restyles them for night or day. It pins the window to the bottom and only then attaches
 * the listeners. Each listener passes its change to the ReaderController, ReaderSettings or
 * BrightnessUtils, and several also report an analytics event through CommonActions.
 */
package com.galnolix.reader.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.galnolix.common.util.Abase
import com.galnolix.huawei.R
import com.galnolix.huawei.event.Event
import com.galnolix.huawei.event.EventDispatcher
import com.galnolix.huawei.view.common.CommonActions
import com.galnolix.reader.util.BrightnessUtils
import com.galnolix.reader.util.DisplayUtils
import com.galnolix.reader.data.bean.PageAnimMode
import com.galnolix.reader.data.bean.ReadTheme
import com.galnolix.reader.reading.ReaderSettingMoreActivity
import com.galnolix.reader.reading.widget.ReaderController

/**
 * The Activity is used to change window brightness and to launch the further-settings screen. The
 * ReaderController applies text size, spacing, theme, night mode and page mode to the page being
 * read.
 */
class ReadSettingDialog(private val activity: Activity, private val pageLoader: ReaderController) :
        Dialog(activity, R.style.ReadSettingDialog) {
    private val settingManager: ReaderSettings = ReaderSettings.getInstance()
    /**
     * Holds the stored text size converted from sp to pixels by DisplayUtils in loadSettings.
     */
    private var fontSizePx: Int = 0
    private var pageAnimMode: PageAnimMode? = null
    private var lineSpaceLevel: Int = 0
    private var pageTurnByVolume: Boolean = false
    private var autoBrightness: Boolean = false

    /**
     * Views are synced and styled before initClick attaches listeners, so the checks that
     * syncViewState makes on the radio groups on this first pass do not fire any change handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_read_setting)

        // 初始化参数
        loadSettings()
        // applyTheme runs syncViewState first, so it needs the layout set by setContentView above.
        applyTheme()
        // 初始化界面
        setWindowLayout()
        // 初始化Listener
        initClick()
    }

    /**
     * Runs from onCreate and again after the user picks a background. Each run re-syncs every
     * control with the stored settings, then swaps backgrounds, drawables and text colours
     * according to isNightMode.
     */
    @SuppressLint("ResourceType")
    fun applyTheme() {
        syncViewState()
        if (ReaderSettings.getInstance().isNightMode) {
            //设置菜单背景
            (findViewById<View>(R.id.read_setting_ll_menu) as LinearLayout).setBackgroundColor(Color.parseColor("#0B0C0D"))
            //设置字体减按钮的图片
            val tv_font_sml = findViewById<View>(R.id.read_setting_tv_font_minus) as ImageView
            // The font minus and plus icons get the night tint only in this branch; the day branch
            // does not touch them.
            setTintedDrawable(tv_font_sml, R.drawable.ic_setup_text_reduce)

            //设置字体加按钮的图片
            val tv_font_big = findViewById<View>(R.id.read_setting_tv_font_plus) as ImageView
            setTintedDrawable(tv_font_big, R.drawable.ic_setup_text_enlarge)
            //设置brightness os button drawable
            val bri_drawable = Abase.getResources().getDrawable(R.drawable.seekbar_style_night)
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).setThumb(bri_drawable)
            // The current bounds are read before the progress drawable is replaced and copied onto
            // the new one, so the freshly loaded track drawable starts with the seek bar's
            // existing track size.
            val seekbar_bg = Abase.getResources().getDrawable(R.drawable.seekbar_bg_night)
            val rect = (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).getProgressDrawable().getBounds()
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).setProgressDrawable(seekbar_bg)
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).getProgressDrawable().setBounds(rect)

            //设置夜间模式行间距的背景
            (findViewById<View>(R.id.row_spacing1) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_a_night)
            (findViewById<View>(R.id.row_spacing2) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_b_night)
            (findViewById<View>(R.id.row_spacing3) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_c_night)
            //设置夜间模式的亮度跟随背景
            val textcolor = Abase.getResources().getColorStateList(R.drawable.read_def_textcolor_night)
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).setTextColor(textcolor)
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).setBackground(Abase.getResources().getDrawable(R.drawable.abc_reader_check_default_night))
            //高级设置字体颜色
            (findViewById<View>(R.id.read_setting_tv_more) as TextView).setTextColor(ContextCompat.getColor(getContext(), R.color.textColor))
        } else {
            (findViewById<View>(R.id.read_setting_ll_menu) as LinearLayout).setBackgroundColor(Color.WHITE)
            //设置brightness os button drawable
            val bri_drawable = Abase.getResources().getDrawable(R.drawable.seekbar_style)
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).setThumb(bri_drawable)
            // Same bounds carry-over as in the night branch, with the day drawables.
            val seekbar_bg = Abase.getResources().getDrawable(R.drawable.seekbar_bg)
            val rect = (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).getProgressDrawable().getBounds()
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).setProgressDrawable(seekbar_bg)
            (findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar).getProgressDrawable().setBounds(rect)
            //设置亮度跟随背景
            val textcolor = Abase.getResources().getColorStateList(R.drawable.read_def_textcolor)
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).setTextColor(textcolor)
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).setBackground(Abase.getResources().getDrawable(R.drawable.abc_reader_check_default))
            //高级设置字体颜色
            (findViewById<View>(R.id.read_setting_tv_more) as TextView).setTextColor(ContextCompat.getColor(getContext(), R.color.textColor1))
            //设置行间距背景
            (findViewById<View>(R.id.row_spacing1) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_a)
            (findViewById<View>(R.id.row_spacing2) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_b)
            (findViewById<View>(R.id.row_spacing3) as RadioButton).setBackgroundResource(R.drawable.abc_reader_linespace_c)
        }
    }

    /**
     * Loads the drawable, tints it with the night colour and sets it on the image view. The
     * non-null assertion throws if ContextCompat cannot load the resource.
     */
    private fun setTintedDrawable(imageView: ImageView, @DrawableRes id: Int) {
        val drawable = ContextCompat.getDrawable(context, id)
        // The `!!` is needed because ContextCompat.getDrawable returns a nullable Drawable.
        DrawableCompat.setTint(drawable!!, ContextCompat.getColor(context, R.color.night_664D8BEE))
        imageView.setImageDrawable(drawable)
    }

    /**
     * Makes the dialog a full-width panel whose height wraps its content and which sits at the
     * bottom of the screen.
     */
    private fun setWindowLayout() {
        val window = window

        val lp = window!!.attributes

        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        lp.gravity = Gravity.BOTTOM

        // The changed LayoutParams only take effect once they are assigned back to the window.
        window.attributes = lp
    }

    /**
     * Copies the stored values into the fields. The volume-key flag is read from isTextDefault.
     */
    private fun loadSettings() {
        autoBrightness = settingManager.isBrightnessAuto
        fontSizePx = DisplayUtils.sp2px(settingManager.textSize)
        pageTurnByVolume = settingManager.isTextDefault
        pageAnimMode = settingManager.pageAnimMode
        lineSpaceLevel = settingManager.lineSpace
    }

    /**
     * Sets the brightness bar, font label, background radio, page-mode radio, line-spacing radio
     * and auto-brightness box from the values stored in ReaderSettings.
     */
    private fun syncViewState() {
        val readtheme: ReadTheme?
        val seekBar = findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar
        seekBar.progress = settingManager.brightness
        val fontSizeView = findViewById<View>(R.id.read_setting_tv_font) as TextView
        // The label is derived from the stored size, for example 20 shows "5".
        fontSizeView.text = getFontSizeLabel(settingManager.textSize)
        readtheme = settingManager.readTheme
        // In night mode all five background radios are cleared, because night styling replaces
        // those themes. In day mode the radio for the stored theme is checked, and a null theme
        // leaves the radios unchanged.
        if (!ReaderSettings.getInstance().isNightMode) {
            if (readtheme != null) {
                when (readtheme) {
                    ReadTheme.BG_0 -> (findViewById<View>(R.id.reader_bg_1) as RadioButton).isChecked = true
                    ReadTheme.BG_1 -> (findViewById<View>(R.id.reader_bg_2) as RadioButton).isChecked = true
                    ReadTheme.BG_2 -> (findViewById<View>(R.id.reader_bg_3) as RadioButton).isChecked = true
                    ReadTheme.BG_3 -> (findViewById<View>(R.id.reader_bg_4) as RadioButton).isChecked = true
                    ReadTheme.BG_4 -> (findViewById<View>(R.id.reader_bg_5) as RadioButton).isChecked = true
                    else -> {
                    }
                }
            }
        } else {
            (findViewById<View>(R.id.reader_bg_1) as RadioButton).isChecked = false
            (findViewById<View>(R.id.reader_bg_2) as RadioButton).isChecked = false
            (findViewById<View>(R.id.reader_bg_3) as RadioButton).isChecked = false
            (findViewById<View>(R.id.reader_bg_4) as RadioButton).isChecked = false
            (findViewById<View>(R.id.reader_bg_5) as RadioButton).isChecked = false
        }
        // The stored page mode and line spacing are checked in their groups.
        findViewById<RadioGroup>(R.id.read_setting_rg_page_mode).check(when (settingManager.pageAnimMode) {
            // NONE and any other value fall through to the "none" button.
            PageAnimMode.SIMULATION -> R.id.read_setting_rb_simulation
            PageAnimMode.COVER -> R.id.read_setting_rb_cover
            PageAnimMode.SLIDE -> R.id.read_setting_rb_slide
            PageAnimMode.SCROLL -> R.id.read_setting_rb_scroll
            else -> R.id.read_setting_rb_none
        })
        // SMALL_LINE_SPACE maps to the second button and TINY_LINE_SPACE to the third. Every other
        // value, DEFAULT_LINE_SPACE included, selects the first, which is the reverse of the
        // mapping in the line-spacing listener.
        findViewById<RadioGroup>(R.id.reader_linespace).check(when (settingManager.lineSpace) {
            ReaderSettings.SMALL_LINE_SPACE -> R.id.row_spacing2
            ReaderSettings.TINY_LINE_SPACE -> R.id.row_spacing3
            else -> R.id.row_spacing1
        })
        // The check box mirrors the stored auto-brightness flag.
        if (ReaderSettings.getInstance().isBrightnessAuto) {
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).isChecked = true
        } else {
            (findViewById<View>(R.id.reader_brightness_default) as CheckBox).isChecked = false
        }
    }

    private fun initClick() {

        // Every progress change, including one set in code (fromUser false), applies and stores
        // the brightness and switches auto-brightness off.
        findViewById<SeekBar>(R.id.read_setting_sb_brightness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                BrightnessUtils.setBrightness(activity, progress)
                ReaderSettings.getInstance().setBrightness(progress)
                // If the check box was checked, unchecking it fires its own listener, which stores
                // false again and reapplies the same progress.
                ReaderSettings.getInstance().setBrightnessAuto(false)
                (findViewById<View>(R.id.reader_brightness_default) as CheckBox).isChecked = false
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        (findViewById<View>(R.id.reader_brightness_default) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            ReaderSettings.getInstance().setBrightnessAuto(isChecked)
            // Checking the box hands brightness back to the system. Unchecking it reapplies the
            // bar's current progress, so the window returns to the manual level.
            if (isChecked) {
                //System  brightness
                BrightnessUtils.resetBrightness(activity)
            } else {
                val seekBar = findViewById<View>(R.id.read_setting_sb_brightness) as SeekBar
                val progress = seekBar.progress
                BrightnessUtils.setBrightness(activity, progress)
            }
        }

        // The two font buttons share this map, and each click overwrites its single "fontSize"
        // entry before the event is reported.
        val eventParams = HashMap<String, String>()
        // 字体大小调节
        findViewById<View>(R.id.read_setting_tv_font_minus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each click starts from the size stored in settingManager, not from the label.
                // The step is 2 and the floor is 12: a stored 14 becomes 12 and shows "1", while a
                // stored 12 gives 10 and the click does nothing.
                var fontSize: Int = settingManager.textSize - 2
                val fontSizeView = findViewById<View>(R.id.read_setting_tv_font) as TextView
                if (fontSize < 12) {
                    return
                }
                fontSizeView.text = getFontSizeLabel(fontSize)
                pageLoader.setTextSize(fontSize)
                eventParams.put("fontSize", "小")
                CommonActions.reportEventWithParams(getContext(), "READER_FONT", eventParams)

            }
        })

        findViewById<View>(R.id.read_setting_tv_font_plus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The ceiling is 28: a stored 26 becomes 28 and shows "9", while a stored 28 gives
                // 30 and the click returns early.
                val fontSize = settingManager.textSize + 2
                val fontSizeView = findViewById<View>(R.id.read_setting_tv_font) as TextView
                if (fontSize > 28) {
                    return
                }
                fontSizeView.text = getFontSizeLabel(fontSize)
                pageLoader.setTextSize(fontSize)
                eventParams.put("fontSize", "大")
                CommonActions.reportEventWithParams(getContext(), "READER_FONT", eventParams)

            }
        })

        // 间距
        val lineSpaceEvent = HashMap<String, String>()
        // Maps the checked button to a ReaderSettings spacing constant and reports the button name
        // under "pos". For an unrecognised id, no spacing is applied and the previous "pos" value
        // is reported again.
        findViewById<RadioGroup>(R.id.reader_linespace).setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.row_spacing1 -> {
                    pageLoader.setLineSpace(ReaderSettings.DEFAULT_LINE_SPACE)
                    lineSpaceEvent.put("pos", "row_spacing1")
                }
                R.id.row_spacing2 -> {
                    pageLoader.setLineSpace(ReaderSettings.SMALL_LINE_SPACE)
                    lineSpaceEvent.put("pos", "row_spacing2")
                }
                R.id.row_spacing3 -> {
                    pageLoader.setLineSpace(ReaderSettings.TINY_LINE_SPACE)
                    lineSpaceEvent.put("pos", "row_spacing3")
                }
                else -> {
                }
            }
            CommonActions.reportEventWithParams(getContext(), "READER_LINESPACE", lineSpaceEvent)
        }
        //背景
        findViewById<RadioGroup>(R.id.reader_bg).setOnCheckedChangeListener { group, checkedId ->
            if (!group.findViewById<View>(checkedId).isPressed) {
                //只有手动点击才有效
                return@setOnCheckedChangeListener
            }

            // The isPressed guard lets only a real tap reach this point, so checks made in code by
            // syncViewState are ignored here.
            when (checkedId) {
                R.id.reader_bg_1 -> pageLoader.setReadTheme(ReadTheme.BG_0)
                R.id.reader_bg_2 -> pageLoader.setReadTheme(ReadTheme.BG_1)
                R.id.reader_bg_3 -> pageLoader.setReadTheme(ReadTheme.BG_2)
                R.id.reader_bg_4 -> pageLoader.setReadTheme(ReadTheme.BG_3)
                R.id.reader_bg_5 -> pageLoader.setReadTheme(ReadTheme.BG_4)
            }
            // Night mode is cleared in the settings before applyTheme runs, so applyTheme takes
            // the day branch and re-checks the radio of the stored theme. The controller and any
            // event subscribers are told afterwards.
            ReaderSettings.getInstance().setNightMode(false)
            applyTheme()
            pageLoader.setNightMode(false)
            notifyNightMode(false)

        }

        findViewById<View>(R.id.read_setting_tv_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The controller is handed to ReaderSettingMoreActivity through a static setter
                // before the activity is started.
                ReaderSettingMoreActivity.setPageLoader(pageLoader)

                // Started for result (request code 1), so the reader applies the full-screen
                // setting and orientation in onActivityResult when the screen closes.
                activity.startActivityForResult(Intent(activity, ReaderSettingMoreActivity::class.java), 1)

                CommonActions.reportEvent(getContext(), "READER_SETTING")

                // The dialog closes once the further-settings screen has been launched.
                dismiss()

            }
        })

        //Page Turning Mode
        findViewById<RadioGroup>(R.id.read_setting_rg_page_mode).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // Fires only when the checked button changes. An id not listed here falls back to
            // SIMULATION.
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                val pageAnimMode: PageAnimMode
                when (checkedId) {
                    R.id.read_setting_rb_simulation -> pageAnimMode = PageAnimMode.SIMULATION
                    R.id.read_setting_rb_cover -> pageAnimMode = PageAnimMode.COVER
                    R.id.read_setting_rb_slide -> pageAnimMode = PageAnimMode.SLIDE
                    R.id.read_setting_rb_scroll -> pageAnimMode = PageAnimMode.SCROLL
                    R.id.read_setting_rb_none -> pageAnimMode = PageAnimMode.NONE
                    else -> pageAnimMode = PageAnimMode.SIMULATION
                }
                pageLoader.setPageMode(pageAnimMode)
            }
        })
    }

    /**
     * 通知切换昼夜模式
     */
    private fun notifyNightMode(isNightMode: Boolean) {
        // Builds an event with code 10 and the Boolean mode as its data, then posts it to the
        // EventDispatcher instance. In this dialog it is only called with false.
        val event = Event<Any>()

        event.code = 10
        event.data = isNightMode

        EventDispatcher.getInstance().post(event)
    }

    /**
     * Maps the even sizes 12 to 28 to labels "1" to "9", which is (size - 10) / 2: for example 24
     * gives "7". Odd sizes and sizes outside that range return "2", the same label as 14.
     */
    fun getFontSizeLabel(fontSize: Int): String {
        when (fontSize) {
            28 -> return "9"
            26 -> return "8"
            24 -> return "7"
            22 -> return "6"
            20 -> return "5"
            18 -> return "4"
            16 -> return "3"
            14 -> return "2"
            12 -> return "1"
        }
        return "2"
    }

}
