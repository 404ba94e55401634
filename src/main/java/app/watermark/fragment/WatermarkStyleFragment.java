/*
 * Edits the watermark's look: text colour, bold, font size and opacity. initViews binds the bold
 * switch and the two seek bars, then bindViews sets up the colour radio group and gives each
 * preset button its colour. bindEntity loads a watermark into those controls, and user changes go
 * back through the parent's setters. The custom colour button opens a colour picker that is built
 * on first use and reused; its result becomes both the paint colour and the button's own colour.
 */
package app.watermark.fragment;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import app.util2.ColorPalette;
import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.widget.ColorRadioButton;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import me.jfenn.colorpickerdialog.views.picker.RGBPickerView;

public class WatermarkStyleFragment extends WaterMarkFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * 关于水印样式
     * 字体大小，透明度，颜色，
     */
    public RadioGroup colorGroup;
    public ColorRadioButton colorWhite, colorGray, colorBlack, colorRed, colorBlue, colorDiy;
    public SwitchCompat boldSwitch;
    public AppCompatSeekBar fontSizeSeekBar;
    public TextView fontSizeText;
    public AppCompatSeekBar opacitySeekBar;
    public TextView transparencyText;


    @Override
    public void bindEntity(WatermarkEntity watermark) {
        super.bindEntity(watermark);
        if (watermark == null) {
            return;
        }
        // Checking a preset notifies colorGroup's listener, so this also runs onCheckedChanged
        // with that button's id; a custom colour is checked without it, so no picker opens.
        checkColor(watermark.getPaintColor());
        // setChecked notifies onCheckedChanged(CompoundButton, boolean) when the state changes, so
        // this may call setBold with the loaded value.
        boldSwitch.setChecked(watermark.isBold());

        int fontSize = watermark.getFontSize();
        // This programmatic setProgress reaches onProgressChanged with fromUser false, so loading
        // does not call setFontSize again.
        fontSizeSeekBar.setProgress(fontSize);
        fontSizeText.setText(String.valueOf(fontSize));

        // Opacity is stored as a fraction and shown as a whole percent. The cast truncates, so 0.5
        // becomes 50 and any fractional part of a percent is dropped.
        int opacity = (int) (watermark.getOpacity() * 100f);
        opacitySeekBar.setProgress(opacity);
        transparencyText.setText(opacity + "%");


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wm_style;
    }

    /**
     * Built on the first use of the custom colour and reused for every later show, so its title,
     * presets, listener and starting colour are fixed at that first build.
     */
    public ColorPickerDialog colorPickerDialog = null;


    @Override
    public void initViews() {
        boldSwitch = findView(R.id.sw_watermark_style_blod);
        boldSwitch.setOnCheckedChangeListener(this);

        fontSizeSeekBar = findView(R.id.sb_watermark_style_fontsize);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);

        fontSizeText = findView(R.id.tv_watermark_style_fontsize);

        opacitySeekBar = findView(R.id.sb_watermark_style_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        transparencyText = findView(R.id.tv_watermark_style_transparency);

        bindViews();

    }

    public final void bindViews() {
        /**
         * 水印颜色
         * 可选择预设颜色
         * 白，灰，黑，红，蓝，自定义（彩色）
         */
        colorGroup = findView(R.id.rg_watermark_style_color);
        colorGroup.setOnCheckedChangeListener(this);

        colorWhite = findView(R.id.crb_watermark_style_white);
        colorWhite.setColor(Color.WHITE);
        colorGray = findView(R.id.crb_watermark_style_gray);
        colorGray.setColor(Color.GRAY);
        colorBlack = findView(R.id.crb_watermark_style_black);
        colorBlack.setColor(Color.BLACK);
        colorRed = findView(R.id.crb_watermark_style_hong);
        colorRed.setColor(0xffcd5c5c);
        colorBlue = findView(R.id.crb_watermark_style_lan);
        colorBlue.setColor(0xff4169e1);

        colorDiy = findView(R.id.crb_watermark_style_diy);
        // Clicking the custom button when it is already checked causes no group change, so this
        // handler calls onCheckedChanged itself, after 50 ms, to reopen the picker. When the click
        // newly checks the button, the group listener has already run, and the isAdded check in
        // onCheckedChanged returns early if the dialog is already added.
        colorDiy.setOnClickListener(v -> {
            colorDiy.postDelayed(()->{
                if (colorDiy.isChecked()){
                    onCheckedChanged(colorGroup, R.id.crb_watermark_style_diy);
                }
            },50);
        });

        colorDiy.setDiy(true);

    }
    /**
     * Needs an exact ARGB match. Any other value, including a preset colour with a different
     * alpha, selects the custom button painted with that colour.
     */
    public final void checkColor(int color) {
        switch (color) {
            case Color.WHITE:
                colorWhite.setChecked(true);
                break;
            case Color.GRAY:
                colorGray.setChecked(true);
                break;
            case Color.BLACK:
                colorBlack.setChecked(true);
                break;
            case 0xffcd5c5c:
                colorRed.setChecked(true);
                break;
            case 0xff4169e1:
                colorBlue.setChecked(true);
                break;
            default:
                // The custom button is painted before it is checked, so it shows the loaded
                // colour.
                colorDiy.setColor(color);
                colorGroup.setOnCheckedChangeListener(null);
                colorDiy.setChecked(true);
                colorGroup.setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {
            case R.id.crb_watermark_style_diy: {
                // Returns if the picker is already added, so a repeated trigger does not show it a
                // second time.
                if (this.colorPickerDialog != null && this.colorPickerDialog.isAdded()) {
                    return;
                }
                // Starts from the custom button's current colour, which the preset branch and the
                // picker callback keep updated. White is used only if the button is not found.
                int color = Color.WHITE;

                ColorRadioButton radioButton = findView(checkedId);
                if (radioButton != null) {
                    color = radioButton.getColor();
                }

                if (this.colorPickerDialog == null) {
                   // Alpha editing is turned off. withColor takes effect only on this first build,
                   // so later shows keep the dialog's own colour state.
                   this.colorPickerDialog = new ColorPickerDialog()
                            .withColor(color)
                            .withAlphaEnabled(false)
                            .withTitle("水印字体颜色")
                            .withCornerRadius(8.0F)
                            .withRetainInstance(false).clearPickers()
                            .withPresets(ColorPalette.colors)
                            .withPicker(RGBPickerView.class)
                            .withTheme(R.style.ColorPickerDialog)
                            .withListener(new OnColorPickedListener<ColorPickerDialog>() {
                                @Override
                                public void onColorPicked(@Nullable ColorPickerDialog pickerDialog, int pickedColor) {
                                    // The picked colour is written to the watermark and painted
                                    // onto the custom button.
                                    setPaintColor(pickedColor);
                                    colorDiy.setColor(pickedColor);
                                }
                            });
                }
                this.colorPickerDialog.show(getChildFragmentManager(), "colorPicker");

            }
            break;
            default: {
                ColorRadioButton radioButton = findView(checkedId);
                if (radioButton != null) {
                    setPaintColor(radioButton.getColor());
                    // Presets also repaint the custom button, so the button shows the last preset
                    // chosen, and a picker built afterwards starts from that preset.
                    colorDiy.setColor(radioButton.getColor());
                }
            }
            break;
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic updates, such as those from bindEntity, so loaded values are not
        // written back.
        if (!fromUser) {
            return;
        }

        if (opacitySeekBar == seekBar) {
            //透明度
            setOpacity(progress);
            transparencyText.setText(progress + "%");
        } else if (fontSizeSeekBar == seekBar) {
            setFontSize(progress);
            fontSizeText.setText(String.valueOf(progress));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The identity check means that only the bold switch changes the bold setting through this
        // listener.
        if (buttonView == boldSwitch) {
            setBold(isChecked);
        }
    }


}
