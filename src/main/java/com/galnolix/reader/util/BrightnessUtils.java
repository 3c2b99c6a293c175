/*
 * Reads screen brightness from system settings and overrides it for one window. System values are
 * on the 0–255 scale; setBrightness turns such a value into the 0–1 window fraction, and
 * resetBrightness drops the override so the window follows the system again. Each method returns
 * 0, false or nothing for a null activity or a failed read.
 */
package com.galnolix.reader.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

/**
 * 亮度工具类
 */

public class BrightnessUtils {

	public static boolean isAutoBrightness(Activity activity) {
		if (activity == null) {
			return false;
		}
		boolean automaticBrightness = false;
		try {
			// A missing brightness-mode setting is logged and treated as manual mode.
			automaticBrightness = Settings.System.getInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automaticBrightness;
	}

	/**
	 * 获取屏幕的亮度
	 */
	public static int getBrightness(Activity activity) {
		if (activity == null) {
			return 0;
		}
		// Both branches read the same SCREEN_BRIGHTNESS setting; the auto path only adds a log
		// line.
		if (isAutoBrightness(activity)) {
			return getAutoBrightness(activity);
		}
		return getSystemBrightness(activity);
	}

	/**
	 * 获取系统亮度(0-255)
	 */
	public static int getSystemBrightness(Activity activity) {
		if (activity == null) {
			return 0;
		}
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * 获取自动调节模式下的屏幕亮度
	 */
	public static int getAutoBrightness(Activity activity) {
		if (activity == null) {
			return 0;
		}
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
			Log.d("BrightnessUtils", "getAutoScreenBrightness: " + nowBrightnessValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public static void setBrightness(Activity activity, int brightness) {
		if (activity == null) {
			return;
		}
		try {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// Scales 0–255 to 0–1: 0 gives 0.0, 128 gives about 0.502 and 255 gives 1.0.
			lp.screenBrightness = brightness * (1f / 255f);
			Log.d("BrightnessUtils", "lp.screenBrightness == " + lp.screenBrightness);
			activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置屏幕的亮度为默认
	 * 可以通过activity.getWindow().setAttributes(lp)修改屏幕的亮度参数,参数为0到1.0
	 */
	public static void resetBrightness(Activity activity) {
		if (activity == null) {
			return;
		}
		try {
			WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
			// BRIGHTNESS_OVERRIDE_NONE removes this window's own value so the system brightness
			// applies.
			attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			activity.getWindow().setAttributes(attributes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
