/*
 * A SwitchCompat subclass that adds nothing. Both constructors pass straight to the parent, and
 * the two-argument one is what layout inflation calls.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the settings pages; setChecked and isChecked hold its state.
 */
public class MsSwitchButton extends SwitchCompat {

    public MsSwitchButton(@NonNull Context context) {
        super(context);
    }

    public MsSwitchButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
