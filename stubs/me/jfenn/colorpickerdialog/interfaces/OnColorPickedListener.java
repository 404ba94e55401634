// Stand-in for the colour picker's OnColorPickedListener (me.jfenn.colorpickerdialog.interfaces),
// not served by the registry: told the colour the user picked.
package me.jfenn.colorpickerdialog.interfaces;

import androidx.annotation.Nullable;

public interface OnColorPickedListener<T> {
    void onColorPicked(@Nullable T pickerView, int color);
}
