// Stand-in for DialogX's MessageDialog (com.kongzue.dialogx.dialogs), not served by the registry: a
// dialog with title (and icon), message, custom view and up to three buttons; a button's listener
// returning true keeps the dialog open.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.ms.scanner.R;

/**
 * DialogX draws its buttons and text in colours from its style and its light or dark theme, but
 * this stub always uses the fixed light colours written into createView.
 */
public class MessageDialog extends BaseDialog {
    private static final int[] BUTTON_IDS = {R.id.btn_selectPositive, R.id.btn_selectNegative, R.id.btn_selectOther};

    protected CharSequence title, message;
    protected CharSequence[] buttonTexts = new CharSequence[3];
    protected OnDialogButtonClickListener<MessageDialog>[] buttonListeners = new OnDialogButtonClickListener[3];
    protected OnBindView<MessageDialog> onBindView;
    protected TextInfo okTextInfo;
    protected int buttonOrientation = LinearLayout.HORIZONTAL;
    protected int titleIconResId;
    protected DialogImpl dialogImpl;

    public MessageDialog(CharSequence title, CharSequence message, CharSequence okText) {
        this(title, message, okText, null, null);
    }

    public MessageDialog(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        this(title, message, okText, cancelText, null);
    }

    public MessageDialog(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, CharSequence otherText) {
        this.title = title;
        this.message = message;
        buttonTexts[0] = okText;
        buttonTexts[1] = cancelText;
        buttonTexts[2] = otherText;
    }

    public static MessageDialog show(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        MessageDialog dialog = new MessageDialog(title, message, okText, cancelText);
        dialog.show();
        return dialog;
    }

    /** The views of the shown dialog; null until it is built. */
    public class DialogImpl {
        /** The input box of an InputDialog, else null. */
        public EditText txtInput;
    }

    public DialogImpl getDialogImpl() {
        return dialogImpl;
    }

    /** LinearLayout.HORIZONTAL or VERTICAL. */
    public MessageDialog setButtonOrientation(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public MessageDialog setOkButton(CharSequence okText) {
        buttonTexts[0] = okText;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence cancelText) {
        buttonTexts[1] = cancelText;
        return this;
    }

    public MessageDialog setOkButton(OnDialogButtonClickListener<MessageDialog> listener) {
        buttonListeners[0] = listener;
        return this;
    }

    public MessageDialog setCancelButton(OnDialogButtonClickListener<MessageDialog> listener) {
        buttonListeners[1] = listener;
        return this;
    }

    /**
     * DialogX also has setOtherButton(CharSequence) and setOkButton overloads that take a text and
     * a listener together. This stub has neither, so the third button's text comes only from the
     * five-argument constructor.
     */
    public MessageDialog setOtherButton(OnDialogButtonClickListener<MessageDialog> listener) {
        buttonListeners[2] = listener;
        return this;
    }

    public MessageDialog setCustomView(OnBindView<MessageDialog> onBindView) {
        this.onBindView = onBindView;
        return this;
    }

    public MessageDialog setOkTextInfo(TextInfo okTextInfo) {
        this.okTextInfo = okTextInfo;
        return this;
    }

    public MessageDialog setTitleIcon(int titleIconResId) {
        this.titleIconResId = titleIconResId;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The input box of an InputDialog; null here. */
    protected EditText createInput(Activity activity) {
        return null;
    }

    /** Calls the button's listener (0 ok, 1 cancel, 2 other); true keeps the dialog open. */
    protected boolean onButtonClick(int which, View v) {
        OnDialogButtonClickListener<MessageDialog> listener = buttonListeners[which];
        return listener != null && listener.onClick(this, v);
    }

    @Override
    protected View createView(Activity a) {
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(a, 24), dp(a, 20), dp(a, 24), dp(a, 8));
        box.setBackground(round(a, 0xFFFFFFFF, 10));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(a, title, 18, 0xFF222222);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setCompoundDrawables(icon(a, titleIconResId), null, null, null);
            titleView.setCompoundDrawablePadding(dp(a, 8));
            box.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = text(a, message, 15, 0xFF555555);
            messageView.setPadding(0, dp(a, 10), 0, 0);
            box.addView(messageView);
        }
        dialogImpl = new DialogImpl();
        dialogImpl.txtInput = createInput(a);
        if (dialogImpl.txtInput != null) box.addView(dialogImpl.txtInput);
        if (onBindView != null) {
            View custom = LayoutInflater.from(a).inflate(onBindView.getLayoutResId(), box, false);
            box.addView(custom);
            onBindView.onBind(this, custom);
        }
        LinearLayout buttons = new LinearLayout(a);
        buttons.setOrientation(buttonOrientation);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(a, 12), 0, 0);
        TypedArray pressed = a.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        // Horizontal rows end with OK on the right; vertical ones start with it.
        for (int i = 0; i < 3; i++) {
            int which = buttonOrientation == LinearLayout.VERTICAL ? i : 2 - i;
            if (TextUtils.isEmpty(buttonTexts[which])) continue;
            TextView button = text(a, buttonTexts[which], 15, which == 0 ? 0xFF2EBA93 : 0xFF666666);
            button.setId(BUTTON_IDS[which]);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(a, 12), dp(a, 12), dp(a, 12), dp(a, 12));
            button.setBackground(pressed.getDrawable(0));
            if (which == 0 && okTextInfo != null) {
                if (okTextInfo.getFontColor() != 1) button.setTextColor(okTextInfo.getFontColor());
                if (okTextInfo.isBold()) button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            button.setOnClickListener(v -> {
                if (!onButtonClick(which, v)) dismiss();
            });
            buttons.addView(button, new LinearLayout.LayoutParams(buttonOrientation == LinearLayout.VERTICAL
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        pressed.recycle();
        box.addView(buttons);
        return box;
    }

    @Override
    protected void setupWindow(Window window) {
        window.setLayout((int) (window.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The drawable at 24dp, or null for 0. */
    protected static Drawable icon(Activity a, int resId) {
        if (resId == 0) return null;
        Drawable icon = a.getDrawable(resId);
        icon.setBounds(0, 0, dp(a, 24), dp(a, 24));
        return icon;
    }

    protected static TextView text(Activity a, CharSequence text, int sp, int color) {
        TextView view = new TextView(a);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }
}
