/*
 * Shows dialogs for the app: a one-button confirm dialog and a single shared loading dialog. The
 * loading dialog lives in one static field. Every show and dismiss is posted to the application's
 * handler, so these calls run in order on that handler's thread, and a new show first closes any
 * dialog still open. The shorter variants target the current top activity and the standard loading
 * string.
 */
package com.galnolix.huawei.comment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.fold.dialog.listener.OnButtonClickListener;
import com.fold.dialog.listener.OnDialogButtonListener;
import com.fold.dialog.widget.NormalDialog;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.animation.FadeEnter.FadeEnter;
import com.galnolix.common.animation.FadeExit.FadeExit;
import com.galnolix.common.util.Abase;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.FoApplication;
import com.galnolix.huawei.view.widget.ProgressDialog;

public class LoadingDialogHelper {
    private static ProgressDialog loadingDialog;

    /**
     * Returns null and shows nothing when context is null; otherwise returns the dialog already on
     * screen. The listener, if given, is attached after show and bound to the single button
     * labelled cancelStr.
     */
    public static NormalDialog showConfirmDialog(Context context,
                                                 String content,
                                                 String cancelStr,
                                                 OnButtonClickListener listener) {
        if (context == null) {
            return null;
        }

        NormalDialog dialog = new NormalDialog(context);
        dialog.showTitle(false)
                .bgColor(ContextCompat.getColor(context, R.color.app_background))
                .cornerRadius(10f)
                .contentGravity(Gravity.CENTER)
                .content(content)
                .btnNum(1)
                .contentTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                .contentTextSize(18f)
                .btnTextSize(new float[]{18, 18})
                .btnText(new String[]{cancelStr})
                .btnTextColor(new int[]{ContextCompat.getColor(context, R.color.colorAccent)})
                .widthScale(0.75f)
                .showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .show();

        if (listener != null) {
            dialog.setOnButtonClickListeners(new OnDialogButtonListener[]{listener});
        }
        return dialog;
    }

    public static void showLoadingDialog(final Context context, final String message) {
        showCancelableLoadingDialog(context, message, false);
    }

    public static void showCancelableLoadingDialog(final Context context, final String message,
                                                   final boolean isCancelable) {
        if (context == null) {
            return;
        }
        // Posting defers the work, so isLoadingShowing may still report the earlier state right
        // after this call returns.
        FoApplication.sWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one loading dialog is kept; any existing one is dismissed and dropped
                // before the new one replaces it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (context == null) {
                    return;
                }
                // Built on the passed context. showLoading and showLoadingCancelable pass the
                // current top activity, and when there is none, nothing is shown.
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(message);
                // Back cancels only when isCancelable is true; a touch outside never does.
                loadingDialog.setCancelable(isCancelable);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.showAnim(new FadeEnter()).dismissAnim(new FadeExit()).widthScale(0.75f)
                        .show();
            }
        });

    }

    /**
     * Reads the static field directly without posting, so it reflects the state after the last
     * handler run.
     */
    public static boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public static void showLoading() {
        showLoadingDialog(ActivityStackManager.getInstance().currentActivity(),
                Abase.getResources().getString(R.string.loading));
    }

    public static void showLoadingCancelable(boolean isCancelable) {
        showCancelableLoadingDialog(ActivityStackManager.getInstance().currentActivity(),
                Abase.getResources().getString(R.string.loading), isCancelable);
    }

    /**
     * Posted like the show path, so a dismiss issued after a show runs after it and closes that
     * dialog; it does nothing when no dialog is showing.
     */
    public static void dismissLoading() {
        FoApplication.sWeakHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }
}
