// Stand-in for DialogX's InputDialog (com.kongzue.dialogx.dialogs), not served by the registry: a
// MessageDialog with an input box whose text goes to the OK and cancel listeners.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;

public class InputDialog extends MessageDialog {
    protected String inputHintText, inputText;
    protected OnInputDialogButtonClickListener<InputDialog> okInputListener, cancelInputListener;

    public InputDialog(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        super(title, message, okText, cancelText);
    }

    public static InputDialog show(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        InputDialog dialog = new InputDialog(title, message, okText, cancelText);
        dialog.show();
        return dialog;
    }

    public InputDialog setInputHintText(String inputHintText) {
        this.inputHintText = inputHintText;
        return this;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputDialog setOkButton(OnInputDialogButtonClickListener<InputDialog> listener) {
        okInputListener = listener;
        return this;
    }

    public InputDialog setCancelButton(OnInputDialogButtonClickListener<InputDialog> listener) {
        cancelInputListener = listener;
        return this;
    }

    @Override
    protected EditText createInput(Activity activity) {
        // The box is neither focused nor given the soft keyboard, unlike DialogX's InputDialog,
        // which by default raises the keyboard for it.
        EditText input = new EditText(activity);
        input.setHint(inputHintText);
        if (inputText != null) {
            input.setText(inputText);
            input.setSelection(inputText.length());
        }
        return input;
    }

    @Override
    protected boolean onButtonClick(int which, View v) {
        OnInputDialogButtonClickListener<InputDialog> listener = which == 0 ? okInputListener : which == 1 ? cancelInputListener : null;
        if (listener == null) return super.onButtonClick(which, v);
        return listener.onClick(this, v, getDialogImpl().txtInput.getText().toString());
    }
}
