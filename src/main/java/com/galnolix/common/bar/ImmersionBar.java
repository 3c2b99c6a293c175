package com.galnolix.common.bar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Small status bar helper. Settings are collected fluently and applied by {@link #init()}:
 * the window is laid out behind the status bar (content starts at the top of the screen unless
 * fitsSystemWindows is asked for), the status bar gets the chosen colour (transparent by
 * default), and its icons are made dark or light.
 * <pre>
 * ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init();
 * </pre>
 */
public class ImmersionBar {

    private Activity activity;
    private Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private float darkFontAlpha;
    private int flymeFontColor;
    private boolean hasFlymeFontColor;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private int originalSoftInputMode = -1;

    private ImmersionBar(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        this.activity = activity;
        this.window = activity.getWindow();
    }

    /**
     * A bar for the activity's window.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * A bar for the window of the activity the fragment is attached to.
     *
     * @throws IllegalArgumentException when the fragment is not attached
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Status bar colour transparent, so the content shows through it.
     */
    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * Status bar colour from a colour resource.
     */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /**
     * Dark (true) or light (false) status bar icons and text.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Like {@link #statusBarDarkFont(boolean)}; where the system can't draw dark icons (before
     * Android 6.0) the status bar colour is darkened towards black by alpha (0..1) instead, so
     * the light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    /**
     * Status bar font colour (a colour resource) for Flyme OS, whose older releases ignore the
     * platform's light status bar flag. Elsewhere statusBarDarkFont decides.
     */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        flymeFontColor = ContextCompat.getColor(activity, colorRes);
        hasFlymeFontColor = true;
        return this;
    }

    /**
     * With true, the root view of the content is padded by the system bars (it fits the system
     * windows), so it does not start under the status bar.
     */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /**
     * With true, the window resizes for the soft keyboard, so the keyboard does not cover
     * the content (with fitsSystemWindows the content is padded by it).
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /**
     * Applies the settings to the window.
     */
    @SuppressWarnings("deprecation")
    public void init() {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        boolean lightStatusBarSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (lightStatusBarSupported) {
            if (darkFont) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(visibility);

        int color = statusBarColor;
        if (darkFont && !lightStatusBarSupported && darkFontAlpha > 0f) {
            color = blend(color, Color.BLACK, darkFontAlpha);
        }
        window.setStatusBarColor(color);

        if (isFlyme()) {
            boolean dark = hasFlymeFontColor ? isDarkColor(flymeFontColor) : darkFont;
            setFlymeDarkIcons(dark);
        }

        if (fitsSystemWindows) {
            ViewGroup content = window.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
                root.requestApplyInsets();
            }
        }

        if (keyboardEnable) {
            if (originalSoftInputMode == -1) {
                originalSoftInputMode = window.getAttributes().softInputMode;
            }
            int mode = window.getAttributes().softInputMode;
            mode = (mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setSoftInputMode(mode);
        }
    }

    /**
     * Undoes what keyboardEnable changed and lets go of the window; the bar is not usable
     * afterwards. The status bar keeps its colours until another bar is applied.
     */
    public void destroy() {
        if (window != null && originalSoftInputMode != -1) {
            window.setSoftInputMode(originalSoftInputMode);
        }
        originalSoftInputMode = -1;
        window = null;
        activity = null;
    }

    /**
     * Height in pixels of the navigation bar at the bottom of the screen, or 0 when there is
     * none there (hidden, gesture-only device, or placed at the side).
     */
    @SuppressWarnings("deprecation")
    public static int getNavigationBarHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                return insets.getStableInsetBottom();
            }
        }
        Resources res = activity.getResources();
        int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !res.getBoolean(showId)) {
            return 0;
        }
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int blend(int color, int with, float ratio) {
        float keep = 1f - ratio;
        int a = Color.alpha(color);
        int r = (int) (Color.red(color) * keep + Color.red(with) * ratio);
        int g = (int) (Color.green(color) * keep + Color.green(with) * ratio);
        int b = (int) (Color.blue(color) * keep + Color.blue(with) * ratio);
        // A transparent bar would show nothing of the darkening, so it gets the blend's alpha.
        if (a == 0) {
            a = (int) (255 * ratio);
        }
        return Color.argb(a, r, g, b);
    }

    private static boolean isDarkColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    private static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }

    /**
     * Flyme's own dark status bar icon flag (WindowManager.LayoutParams.meizuFlags); does
     * nothing where those fields don't exist.
     */
    private void setFlymeDarkIcons(boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception ignored) {
            // not Flyme's framework
        }
    }
}
