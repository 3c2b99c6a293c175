/*
 * Converts dp and sp to pixels with the app context's display metrics and finds the navigation bar
 * height. getNavigationBarHeight combines the framework dimen with hasNavigationBar, which reads a
 * framework boolean and lets a system property override it.
 */
package com.galnolix.reader.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galnolix.common.util.Abase;

import java.lang.reflect.Method;

/**
 * dp、sp、px转换
 */
public class DisplayUtils {
    public static int dp2px(int dp) {
        // The cast truncates; for example 15dp at density 2.75 gives 41.25 and so 41 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }


    /**
     * 获取虚拟按键的高度
     *
     * @return 虚拟按键高度
     */
    public static int getNavigationBarHeight() {
        Resources resources = Abase.getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        // Height stays 0 unless the framework defines the dimen and a bar is judged present.
        if (resourceId > 0 && hasNavigationBar()) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 检查是否存在虚拟NavigationBar
     *
     * @return 是否存在虚拟NavigationBar
     */
    private static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = Abase.getContext().getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            @SuppressLint("PrivateApi")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Reads qemu.hw.mainkeys through reflection: "1" forces no bar, "0" forces a bar, and
            // any other value or a reflection failure keeps the config value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取显示参数
     *
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Abase.getContext().getResources().getDisplayMetrics();
    }


}
