/*
 * Singleton front over PreferencesUtil for reader options: each getter reads one key with a
 * default and each setter writes that key back, so the object holds no state of its own. Enum
 * options are saved as ordinals and turned back into constants on read. The line spacing constants
 * are fixed in pixels when the class is initialized.
 */
package com.galnolix.reader.settings;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.reader.util.DisplayUtils;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.ReadTheme;

/**
 * 阅读器设置
 */
public class ReaderSettings {

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile ReaderSettings instance;

    private ReaderSettings() {

    }

    public static ReaderSettings getInstance() {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Computed once from the display metrics at class initialization; for example 14sp at a scale
     * of 2.0 gives 28 px.
     */
    public static final int DEFAULT_LINE_SPACE = DisplayUtils.sp2px(14);

    public static final int SMALL_LINE_SPACE = DisplayUtils.sp2px(12);
    public static final int TINY_LINE_SPACE = DisplayUtils.sp2px(10);

    public void setTextSize(int textSize) {
        PreferencesUtil.put("shared_read_text_size", textSize);
    }

    public int getTextSize() {
        // An unset text size reads as 18.
        return PreferencesUtil.get("shared_read_text_size", 18);
    }

    public boolean isTextDefault() {
        return PreferencesUtil.get("shared_read_text_default", false);
    }

    public void setLineSpace(int lineSpace) {
        PreferencesUtil.put("read_linespace", lineSpace);
    }

    public int getLineSpace() {
        return PreferencesUtil.get("read_linespace", DEFAULT_LINE_SPACE);
    }

    public void setFullScreen(boolean fullScreen) {
        PreferencesUtil.put("shared_read_full_screen", fullScreen);
    }

    public boolean isFullScreen() {
        // Full screen counts as on until it is explicitly turned off.
        return PreferencesUtil.get("shared_read_full_screen", true);
    }

    public boolean isVolumeTurnPage() {
        return PreferencesUtil.get("shared_read_volume_turn_page", false);
    }

    public void setVolumeTurnPage(boolean enable) {
        PreferencesUtil.put("shared_read_volume_turn_page", enable);
    }

    public boolean isFirstIn() {
        // Reads true until markFirstInDone writes false.
        return PreferencesUtil.get("READER_FIRST_IN", true);
    }

    public void markFirstInDone() {
        PreferencesUtil.put("READER_FIRST_IN", false);
    }

    public int getBrightness() {
        // Returns -1 until a brightness has been saved.
        return PreferencesUtil.get("shared_read_brightness", -1);
    }

    public void setBrightness(int brightness) {
        PreferencesUtil.put("shared_read_brightness", brightness);
    }

    public boolean isBrightnessAuto() {
        return PreferencesUtil.get("shared_read_is_brightness_auto", true);
    }

    public void setBrightnessAuto(boolean auto) {
        PreferencesUtil.put("shared_read_is_brightness_auto", auto);
    }

    public void setScreenBrightnessStr(String brightnessStr) {
        PreferencesUtil.put("Screen_brightness_str", brightnessStr);
    }

    public String getScreenBrightnessStr() {
        return PreferencesUtil.get("Screen_brightness_str", "系统时间");
    }

    public void setScreenBrightnessTime(int brightnessTime) {
        PreferencesUtil.put("Screen_brightness_time", brightnessTime);
    }

    public int getScreenBrightnessTime() {
        return PreferencesUtil.get("Screen_brightness_time", 0);
    }

    public boolean isNightMode() {
        return PreferencesUtil.get("shared_night_mode", false);
    }

    public void setNightMode(boolean night) {
        PreferencesUtil.put("shared_night_mode", night);
    }

    public void setReadTheme(ReadTheme theme) {
        // Saves the ordinal, so reordering or inserting ReadTheme constants changes which theme an
        // old saved value maps to.
        PreferencesUtil.put("shared_read_bg", theme.ordinal());
    }

    public ReadTheme getReadTheme() {
        int index = PreferencesUtil.get("shared_read_bg", ReadTheme.BG_3.ordinal());
        // A saved index outside values() throws ArrayIndexOutOfBoundsException; with nothing saved
        // it yields BG_3.
        return ReadTheme.values()[index];
    }

    public PageAnimMode getPageAnimMode() {
        int index = PreferencesUtil.get("shared_read_mode", PageAnimMode.COVER.ordinal());
        // Same ordinal scheme as the theme: unset gives COVER, and an out-of-range index throws.
        return PageAnimMode.values()[index];
    }

    public void setPageAnimMode(PageAnimMode mode) {
        PreferencesUtil.put("shared_read_mode", mode.ordinal());
    }

    public void setFullPage(boolean full) {
        PreferencesUtil.put("full_page", full);
    }

    public boolean isFullPage() {
        return PreferencesUtil.get("full_page", false);
    }

}
