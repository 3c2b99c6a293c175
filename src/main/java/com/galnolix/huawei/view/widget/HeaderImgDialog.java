/*
 * A Builder gathers the dialog's content and listeners, and its build adds a new fragment through
 * the fragment manager with that Builder as params. Later, onCreateView inflates the layout and
 * bind fills it from params, and onStart sizes the window. A button click dismisses the dialog and
 * then calls onPositive or onNegative, which run every listener that was set. params lives only in
 * memory, so an instance the system recreates has none and closes itself in onCreate. Cancels from
 * outside the buttons go through onCancel to the OutCloseListener.
 */
package com.galnolix.huawei.view.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fold.dialog.callback.DialogButtonCallback;
import com.fold.dialog.callback.DialogCallback;
import com.fold.dialog.listener.DialogClickListener;
import com.fold.dialog.listener.OnDialogButtonClickListener;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.DialogDescTextAttribute;

/**
 * The app's message dialog: an optional picture on top, a title, a message and one or two buttons
 * (the negative one is left out when its text is null). Made and shown through {@link Builder}.
 * Either button closes the dialog before its listeners are told; closing it from outside (back,
 * a tap beside it) tells the {@link OutCloseListener} instead.
 */
public class HeaderImgDialog extends DialogFragment {

    /**
     * Fragment tag used when build adds the dialog to the fragment manager.
     */
    private static final String TAG = "HeaderImgDialog";

    /**
     * The Builder that made this dialog, set by build before the transaction commits; it is a
     * plain field, so it is null in an instance the system recreates.
     */
    private Builder params;
    /**
     * Set only through setOutCloseListener; like params, it is not kept when the fragment is
     * recreated.
     */
    private OutCloseListener outCloseListener;

    /**
     * Told when the dialog is closed without one of its buttons.
     */
    public interface OutCloseListener {
        void onOutClose(DialogInterface dialog);
    }

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment.
     */
    public HeaderImgDialog() {
    }

    public void setOutCloseListener(OutCloseListener listener) {
        this.outCloseListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params == null) {
            // recreated by the system without its builder: nothing to show
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog takes the HeaderImgDialog style and has no title bar, so only the inflated
        // layout shows.
        Dialog dialog = new Dialog(requireContext(), R.style.HeaderImgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside cancels the dialog, which reaches onCancel and so the OutCloseListener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_header_img, container, false);
        // When onCreate has already dismissed a recreated instance, the layout is returned
        // unfilled.
        if (params != null) {
            bind(view, params);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Three quarters of the screen width, e.g. 1080 px gives 810 px; the height follows
            // the content. This is set again on every onStart.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancels (back, a tap outside) arrive here; the buttons call
        // dismissAllowingStateLoss, which does not cancel, so button clicks never reach the
        // OutCloseListener.
        super.onCancel(dialog);
        if (outCloseListener != null) {
            outCloseListener.onOutClose(dialog);
        }
    }

    private void bind(View view, final Builder p) {
        ImageView header = view.findViewById(R.id.dialog_header_image);
        // headerImage is an Integer, and null means no picture was set, so the image view is
        // removed from the layout.
        if (p.headerImage != null) {
            header.setImageResource(p.headerImage);
            header.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
        }

        TextView title = view.findViewById(R.id.dialog_title);
        // TextUtils.isEmpty treats both null and "" as no title.
        if (!TextUtils.isEmpty(p.title)) {
            title.setText(p.title);
            if (p.titleColor != null) {
                // titleColor holds a colour resource id, which is resolved to a colour value here.
                title.setTextColor(ContextCompat.getColor(view.getContext(), p.titleColor));
            }
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        TextView message = view.findViewById(R.id.dialog_message);
        if (!TextUtils.isEmpty(p.message)) {
            message.setText(messageText(view, p));
            if (p.messageColor != null) {
                message.setTextColor(ContextCompat.getColor(view.getContext(), p.messageColor));
            }
            // A size of 0, the default, or below keeps the size from the layout.
            if (p.messageTextSize > 0) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, p.messageTextSize);
            }
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        TextView negative = view.findViewById(R.id.dialog_negative);
        View buttonDivider = view.findViewById(R.id.dialog_button_divider);
        // Only null hides the negative button and its divider; an empty string still shows an
        // empty button.
        if (p.negativeText != null) {
            negative.setText(p.negativeText);
            negative.setVisibility(View.VISIBLE);
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            negative.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        // The listener is set even when the button is gone, where no click can reach it.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click runs the listeners through p, which the closure holds, so they still
                // run while the fragment is being removed.
                dismissAllowingStateLoss();
                onNegative(p);
            }
        });

        TextView positive = view.findViewById(R.id.dialog_positive);
        // The positive button is always shown; there is no null check like the negative one has.
        positive.setText(p.positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                onPositive(p);
            }
        });
    }

    /**
     * The message with the description attribute's range in its size and colour.
     */
    private static CharSequence messageText(View view, Builder p) {
        // Without a description attribute the message is returned unstyled.
        DialogDescTextAttribute attribute = p.descTextAttribute;
        if (attribute == null) {
            return p.message;
        }
        String text = p.message;
        // Both ends are clamped into the text. For a message of length 5 with start 3 and end 10,
        // the range becomes 3 to 5. With start 7 both become 5, which leaves an empty range.
        int start = Math.max(0, Math.min(attribute.getStart(), text.length()));
        int end = Math.max(start, Math.min(attribute.getEnd(), text.length()));
        // An empty range, including one where end was below start, gives the plain text back.
        if (start == end) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        if (attribute.getTextSize() > 0) {
            // The second argument true makes the size count in dp, not in pixels.
            span.setSpan(new AbsoluteSizeSpan(attribute.getTextSize(), true), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A colour resource of 0 means no colour was set, so no colour span is added.
        if (attribute.getColorRes() != 0) {
            span.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(view.getContext(), attribute.getColorRes())),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Every positive listener that is set runs, one after another, in this order:
     * onConfirmListener, onPositiveListener, callback, dialogClickListener, positiveListener.
     */
    private static void onPositive(Builder p) {
        if (p.onConfirmListener != null) {
            p.onConfirmListener.onClick();
        }
        if (p.onPositiveListener != null) {
            p.onPositiveListener.onPositive();
        }
        if (p.callback != null) {
            p.callback.onPositive();
        }
        if (p.dialogClickListener != null) {
            p.dialogClickListener.onPositiveClick();
        }
        if (p.positiveListener != null) {
            p.positiveListener.onConfirm();
        }
    }

    /**
     * The set negative listeners run in this order: onCancelListener, callback's onNegative,
     * negativeListener. onPositiveListener and dialogClickListener have no negative call.
     */
    private static void onNegative(Builder p) {
        if (p.onCancelListener != null) {
            p.onCancelListener.onClick();
        }
        if (p.callback != null) {
            p.callback.onNegative();
        }
        if (p.negativeListener != null) {
            p.negativeListener.onConfirm();
        }
    }

    /**
     * Each setter returns the Builder for chaining. The dialog reads these fields only when its
     * view is made, which happens after build, so changes made in between still show.
     */
    public static class Builder {

        /**
         * May be null; build then returns null and shows nothing.
         */
        private final FragmentManager fragmentManager;

        /**
         * The Integer fields use null for "not set", while messageTextSize uses 0.
         */
        private Integer headerImage;
        private String title;
        private Integer titleColor;
        private String message;
        private Integer messageColor;
        private float messageTextSize;
        private DialogDescTextAttribute descTextAttribute;
        /**
         * Default button texts. The negative one can be set to null to leave that button out.
         */
        private String negativeText = "取消";
        private String positiveText = "确定";

        private OnDialogButtonClickListener onConfirmListener;
        private OnDialogButtonClickListener onCancelListener;
        private DialogButtonCallback onPositiveListener;
        private DialogCallback callback;
        private DialogClickListener dialogClickListener;
        private DialogCallback positiveListener;
        private DialogCallback negativeListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Drawable resource shown above the title; none when not set.
         */
        public Builder setHeaderImage(Integer drawableRes) {
            this.headerImage = drawableRes;
            return this;
        }

        /**
         * A null or empty title hides the title view.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value.
         */
        public Builder setTitleColor(Integer colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        /**
         * A null or empty message hides the message view, and any description attribute is then
         * unused.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Same as {@link #setMessage(String)}.
         */
        public Builder setContent(String content) {
            return setMessage(content);
        }

        /**
         * Same as {@link #setMessage(String)}.
         */
        public Builder setDesc(String desc) {
            return setMessage(desc);
        }

        public Builder setMessageColor(Integer colorRes) {
            this.messageColor = colorRes;
            return this;
        }

        public Builder setDescColor(Integer colorRes) {
            return setMessageColor(colorRes);
        }

        /**
         * The message's text size in sp.
         */
        public Builder setDescTextSize(float sizeSp) {
            this.messageTextSize = sizeSp;
            return this;
        }

        /**
         * Gives part of the message its own size and colour.
         */
        public Builder setDescTextAttribute(DialogDescTextAttribute attribute) {
            this.descTextAttribute = attribute;
            return this;
        }

        /**
         * Text of the negative (left) button, "取消" unless set; null leaves the button out.
         */
        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * Same as {@link #setNegativeText(String)}.
         */
        public Builder setCancelText(String text) {
            return setNegativeText(text);
        }

        /**
         * Text of the positive (right) button, "确定" unless set.
         */
        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * Same as {@link #setPositiveText(String)}.
         */
        public Builder setConfirmText(String text) {
            return setPositiveText(text);
        }

        /**
         * Told when the positive button is pressed.
         */
        public Builder setOnConfirmListener(OnDialogButtonClickListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        /**
         * Told when the negative button is pressed.
         */
        public Builder setOnCancelListener(OnDialogButtonClickListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        /**
         * Its onPositive runs when the positive button is pressed.
         */
        public Builder setOnPositiveListener(DialogButtonCallback callback) {
            this.onPositiveListener = callback;
            return this;
        }

        /**
         * Its onPositive or onNegative runs for the button pressed.
         */
        public Builder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Its onPositiveClick runs when the positive button is pressed.
         */
        public Builder setDialogClickListener(DialogClickListener listener) {
            this.dialogClickListener = listener;
            return this;
        }

        /**
         * Its onConfirm runs when the positive button is pressed.
         */
        public Builder setPositiveListener(DialogCallback callback) {
            this.positiveListener = callback;
            return this;
        }

        /**
         * Its onConfirm runs when the negative button is pressed.
         */
        public Builder setNegativeListener(DialogCallback callback) {
            this.negativeListener = callback;
            return this;
        }

        /**
         * Makes the dialog and shows it; returns it, or null when there is no fragment manager
         * to show it with (the host is gone).
         */
        public HeaderImgDialog build() {
            // When the manager is missing or destroyed, no dialog is made, so callers must handle
            // a null result.
            if (fragmentManager == null || fragmentManager.isDestroyed()) {
                return null;
            }
            HeaderImgDialog dialog = new HeaderImgDialog();
            // params is assigned before the commit, so the fragment's onCreate finds it.
            dialog.params = this;
            // commitAllowingStateLoss lets the dialog be added after the host has saved its state.
            // The commit is scheduled, so the dialog is not yet on screen when build returns.
            fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
            return dialog;
        }

        /**
         * Same as {@link #build()}.
         */
        public HeaderImgDialog show() {
            return build();
        }
    }
}
