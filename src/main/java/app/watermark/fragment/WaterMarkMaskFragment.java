/*
 * Edits the watermark's mask through three controls: an on/off switch, a row of colour buttons
 * with a custom choice backed by a colour picker, and an opacity bar. Each user change goes
 * straight to the controller through the base-class setters, while onWatermarkLoaded copies the
 * current entity back into the widgets. While the mask is off, the colour and opacity controls are
 * dimmed. The opacity bar maps progress 0..100 to an alpha of progress / 100.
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

import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;
import com.ms.scanner.widget.ColorRadioButton;
import com.ms.scanner.widget.TouchLinearLayout;

import app.util2.ColorPalette;
import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import me.jfenn.colorpickerdialog.views.picker.RGBPickerView;

public class WaterMarkMaskFragment extends WaterMarkFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	public TextView transparencyText;
	public SwitchCompat maskSwitch;
	public RadioGroup maskGroup;

	public ColorRadioButton whiteButton;
	public ColorRadioButton grayButton;
	public ColorRadioButton blackButton;
	public ColorRadioButton redButton;
	public ColorRadioButton blueButton;
	public ColorRadioButton customButton;

	public AppCompatSeekBar opacitySeekBar;
	public TouchLinearLayout touchLayout;


	/**
	 * Created on the first custom pick and reused afterwards, so its starting colour is whatever
	 * the custom button showed at that first pick.
	 */
	public ColorPickerDialog colorPicker = null;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_wm_mask;
	}

	/**
	 * Uses the switch, the buttons and the bar bound in initViews, so those views must already
	 * exist when this runs.
	 */
	@Override
	public void onWatermarkLoaded(WatermarkEntity entity) {
		super.onWatermarkLoaded(entity);
		if (entity != null) {
			maskSwitch.setChecked(entity.isMask());
			// Checking a preset fires the group listener, which writes the colour back; a
			// non-preset colour is checked on the custom button without it, so no picker opens.
			selectColorButton(entity.getMaskColor());
			// A mask opacity of 0.5 becomes progress 50 and the label "50%"; the cast drops any
			// fraction. The bar's listener ignores this change because fromUser is false.
			int progress = (int) (entity.getMaskOpacity() * 100f);
			opacitySeekBar.setProgress(progress);
			transparencyText.setText(progress + "%");
			setOperateEnabled(entity.isMask());
		}
	}

	@Override
	public void initViews() {
		maskSwitch = findView(R.id.sw_watermark_mask_switch);
		maskSwitch.setOnCheckedChangeListener(this);

		touchLayout = findView(R.id.tll_watermark_mask_operate);
		opacitySeekBar = findView(R.id.sb_watermark_mask_opacity);
		opacitySeekBar.setOnSeekBarChangeListener(this);
		transparencyText = findView(R.id.tv_watermark_mask_transparency);

		initMaskColors();
	}

	public final void setOperateEnabled(boolean enabled) {
		// Enabled shows the controls at full alpha; disabled dims them to half alpha and calls
		// setTouchAble(false) on the whole group.
		if (enabled) {
			touchLayout.setAlpha(1f);
			touchLayout.setTouchAble(true);
		} else {
			touchLayout.setAlpha(0.5f);
			touchLayout.setTouchAble(false);
		}
	}

	public final void initMaskColors() {
		maskGroup = findView(R.id.rg_watermark_mask_color);
		maskGroup.setOnCheckedChangeListener(this);
		whiteButton = findView(R.id.crb_watermark_mask_white);
		whiteButton.setColor(Color.WHITE);

		grayButton = findView(R.id.crb_watermark_mask_gray);
		grayButton.setColor(Color.GRAY);

		blackButton = findView(R.id.crb_watermark_mask_black);
		blackButton.setColor(Color.BLACK);

		redButton = findView(R.id.crb_watermark_mask_hong);
		// These two extra presets must match the case labels in selectColorButton; otherwise a
		// stored colour falls through to the custom button.
		redButton.setColor(0xFFCD5C5C);

		blueButton = findView(R.id.crb_watermark_mask_lan);
		blueButton.setColor(0xFF4169E1);

		customButton = findView(R.id.crb_watermark_mask_diy);

		// 延迟检查选中状态，已选中时再次点击也能打开取色器
		customButton.setOnClickListener(v -> {
			customButton.postDelayed(() -> {
				if (customButton.isChecked()) {
					onCheckedChanged(maskGroup, R.id.crb_watermark_mask_diy);
				}
			}, 50);
		});
		customButton.setDiy(true);
	}

	public final void selectColorButton(int colorInt) {
		// This is an exact ARGB match. Any other value, including a different alpha, selects the
		// custom button painted with that colour.
		switch (colorInt) {
			case Color.WHITE:
				whiteButton.setChecked(true);
				break;
			case Color.GRAY:
				grayButton.setChecked(true);
				break;
			case Color.BLACK:
				blackButton.setChecked(true);
				break;
			case 0xFFCD5C5C:
				redButton.setChecked(true);
				break;
			case 0xFF4169E1:
				blueButton.setChecked(true);
				break;
			default:
				customButton.setColor(colorInt);
				// Detaching the group listener around setChecked is what keeps it from firing; the
				// custom button is painted first so that it shows the stored colour.
				maskGroup.setOnCheckedChangeListener(null);
				customButton.setChecked(true);
				maskGroup.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.crb_watermark_mask_diy) {
			// A picker that is already showing is not shown a second time when the custom button
			// is tapped again.
			if (colorPicker != null && colorPicker.isAdded()) {
				return;
			}
			// White is the fallback when the checked id has no ColorRadioButton; otherwise the
			// custom button's current colour seeds a newly built picker.
			int colorInt = Color.WHITE;
			ColorRadioButton colorRadioButton = findView(checkedId);
			if (colorRadioButton != null) {
				colorInt = colorRadioButton.getColor();
			}
			if (colorPicker == null) {
				colorPicker = new ColorPickerDialog()
						.withColor(colorInt)
						.withAlphaEnabled(false)
						.withTitle("蒙版颜色")
						.withCornerRadius(8.0f)
						.withRetainInstance(false)
						.clearPickers()
						.withPresets(ColorPalette.colors)
						.withPicker(RGBPickerView.class)
						.withTheme(R.style.ColorPickerDialog)
						.withListener(new OnColorPickedListener<ColorPickerDialog>() {
							@Override
							public void onColorPicked(@Nullable ColorPickerDialog pickerDialog, int color) {
								setMaskColor(color);
								customButton.setColor(color);
							}
						});
			}
			colorPicker.show(getChildFragmentManager(), "colorPicker");
		} else {
			// A preset sends its colour to the controller and also repaints the custom button, so
			// that button shows the last colour chosen.
			ColorRadioButton colorRadioButton = findView(checkedId);
			if (colorRadioButton != null) {
				setMaskColor(colorRadioButton.getColor());
				customButton.setColor(colorRadioButton.getColor());
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The new visibility goes to the controller first, then the controls are dimmed or
		// restored to match.
		if (buttonView == maskSwitch) {
			setMaskVisible(isChecked);
			setOperateEnabled(isChecked);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic changes, such as the one in onWatermarkLoaded, are skipped so that loading
		// an entity does not write its opacity back.
		if (!fromUser)
			return;
		if (opacitySeekBar == seekBar) {
			setMaskAlpha(progress);
			transparencyText.setText(progress + "%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
