// Stand-in for the colour picker's ColorPickerDialog (me.jfenn.colorpickerdialog.dialogs), not
// served by the registry: a dialog with the title, a preview of the colour, the preset swatches and
// the RGB picker; 确定 hands the colour to the listener, 取消 closes it.
package me.jfenn.colorpickerdialog.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;
import me.jfenn.colorpickerdialog.views.picker.RGBPickerView;

public class ColorPickerDialog extends DialogFragment {
    private int color = Color.BLACK;
    private int picked;
    private boolean alphaEnabled = true;
    private String title;
    private float cornerRadius;
    private int[] presets = new int[0];
    private Class<? extends RGBPickerView> pickerClass = RGBPickerView.class;
    private OnColorPickedListener<ColorPickerDialog> listener;
    private View preview;
    private RGBPickerView picker;

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    /** The corner radius of the dialog, in dp. */
    public ColorPickerDialog withCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ColorPickerDialog withRetainInstance(boolean retainInstance) {
        setRetainInstance(retainInstance);
        return this;
    }

    public ColorPickerDialog clearPickers() {
        pickerClass = null;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withPicker(Class<? extends RGBPickerView> pickerClass) {
        this.pickerClass = pickerClass;
        return this;
    }

    public ColorPickerDialog withTheme(int theme) {
        setStyle(STYLE_NO_TITLE, theme);
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (8 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(cornerRadius * dp);
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(0xDE000000);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);

        preview = new View(context);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * dp));
        previewParams.setMargins(0, (int) (12 * dp), 0, (int) (8 * dp));
        root.addView(preview, previewParams);

        LinearLayout swatches = new LinearLayout(context);
        for (int preset : presets) {
            View swatch = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(preset);
            circle.setStroke((int) dp, 0x33000000);
            swatch.setBackground(circle);
            swatch.setOnClickListener(v -> showColor(preset));
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams((int) (36 * dp), (int) (36 * dp));
            swatchParams.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
            swatches.addView(swatch, swatchParams);
        }
        HorizontalScrollView presetRow = new HorizontalScrollView(context);
        presetRow.addView(swatches);
        root.addView(presetRow);

        picker = null;
        if (pickerClass != null) {
            // Whatever class withPicker was given, one RGBPickerView is built here, and no other
            // picker; the library instead creates an instance of each picker class it was given.
            picker = new RGBPickerView(context);
            picker.setListener((pickerView, rgb) -> showColor(rgb));
            root.addView(picker);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            color = picked;
            if (listener != null) {
                listener.onColorPicked(this, color);
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        showColor(color);
        return root;
    }

    /** Shows the colour being chosen; it becomes the dialog's colour on 确定. */
    private void showColor(int chosen) {
        picked = alphaEnabled ? chosen : chosen | 0xFF000000;
        preview.setBackgroundColor(picked);
        if (picker != null) {
            picker.setColor(picked);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
