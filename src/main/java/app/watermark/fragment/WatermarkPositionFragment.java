/*
 * Lets the user choose where the watermark sits and tune that placement. bindViews makes this
 * fragment the listener of every control, and initViews then opens the tiled mode. bindEntity
 * loads a watermark's tile angle, spacing multiple and interlock flag into the controls. Picking a
 * mode from the bottom menu runs showPosition, which hides every option row, shows only the rows
 * that mode uses, stores the mode name and, for corner modes, resets the side offsets. User drags
 * on a seek bar and taps on the interlock switch go through the parent's setters, while
 * programmatic progress changes are ignored.
 */
package app.watermark.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import app.dialog.InputDialogs;
import com.ms.scanner.R;
import com.ms.scanner.entity.WatermarkEntity;

import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

/**
 * 设置位置的Fragment
 */
public class WatermarkPositionFragment extends WaterMarkFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 关于水印位置
     */
    public TextView typeText;
    public LinearLayout tileLayout, spaceLayout, leftSpaceLayout, topSpaceLayout, rightSpaceLayout, bottomSpaceLayout, interlockLayout;
    public AppCompatSeekBar tileSeekBar, spaceSeekBar, leftSpaceSeekBar, topSpaceSeekBar, rightSpaceSeekBar, bottomSpaceSeekBar;
    public TextView tileText, spaceText, leftSpaceText, topSpaceText, rightSpaceText, bottomSpaceText;
    public SwitchCompat interlockSwitch;
    public WatermarkEntity entity;

    @Override
    public void bindEntity(WatermarkEntity watermark) {
        // 传给父类的是当前保存的水印，而不是参数
        super.bindEntity(this.watermark);
        if (watermark == null) {
            return;
        }
        // Kept so that showPosition can tell whether a watermark has been loaded; the corner modes
        // only reset offsets and redraw once this is non-null.
        this.entity = watermark;
        int tile = watermark.getTile();
        // The bar holds the angle shifted by 90, so a tile of -30 sits at progress 60, and
        // onProgressChanged subtracts the same 90 to read it back. Because this setProgress is not
        // from the user, onProgressChanged returns early and nothing is written back.
        tileSeekBar.setProgress(tile + 90);
        tileText.setText(String.valueOf(tile));


        // Spacing is a multiple from 1x to 20x. A stored value outside that range is clamped by
        // the bar, but the label below still shows the stored number.
        spaceSeekBar.setMin(1);
        spaceSeekBar.setMax(20);
        int distanceMultiple = watermark.getDistanceMultiple();
        spaceSeekBar.setProgress(distanceMultiple);
        spaceText.setText(distanceMultiple + "x");


        // Unlike setProgress, setChecked notifies the switch's listener when the state actually
        // changes, so this can call setInterlock with the loaded value.
        interlockSwitch.setChecked(watermark.isInterlock());
    }

    /**
     * Views must be bound before showPosition runs, because it touches every option layout.
     * bindEntity also dereferences the seek bars and the switch, so it needs bindViews to have run
     * first.
     */
    @Override
    public void initViews() {
        bindViews();
        // 显示平铺的位置
        showPosition(positionNames[0]);
    }

    public final void bindViews() {
        typeText = findView(R.id.tv_watermark_position_type);
        typeText.setOnClickListener(this);
        typeText.setText(positionNames[0]);

        tileLayout = findView(R.id.ll_watermark_position_tile);
        tileSeekBar = findView(R.id.sb_watermark_position_tile);
        tileSeekBar.setOnSeekBarChangeListener(this);
        tileText = findView(R.id.tv_watermark_position_tile);

        spaceLayout = findView(R.id.ll_watermark_position_space);
        spaceSeekBar = findView(R.id.sb_watermark_position_space);
        spaceSeekBar.setOnSeekBarChangeListener(this);
        spaceText = findView(R.id.tv_watermark_position_space);

        leftSpaceLayout = findView(R.id.ll_watermark_position_leftspace);
        leftSpaceSeekBar = findView(R.id.sb_watermark_position_leftspace);
        leftSpaceSeekBar.setOnSeekBarChangeListener(this);
        leftSpaceText = findView(R.id.tv_watermark_position_leftspace);

        topSpaceLayout = findView(R.id.ll_watermark_position_topspace);
        topSpaceSeekBar = findView(R.id.sb_watermark_position_topspace);
        topSpaceSeekBar.setOnSeekBarChangeListener(this);
        topSpaceText = findView(R.id.tv_watermark_position_topspace);

        rightSpaceLayout = findView(R.id.ll_watermark_position_rightspace);
        rightSpaceSeekBar = findView(R.id.sb_watermark_position_rightspace);
        rightSpaceSeekBar.setOnSeekBarChangeListener(this);
        rightSpaceText = findView(R.id.tv_watermark_position_rightspace);

        bottomSpaceLayout = findView(R.id.ll_watermark_position_bottomspace);
        bottomSpaceSeekBar = findView(R.id.sb_watermark_position_bottomspace);
        bottomSpaceSeekBar.setOnSeekBarChangeListener(this);
        bottomSpaceText = findView(R.id.tv_watermark_position_bottomspace);

        interlockLayout = findView(R.id.ll_watermark_position_interlock);
        interlockSwitch = findView(R.id.sw_watermark_position_interlock);
        interlockSwitch.setOnCheckedChangeListener(this);


        // All six bars are passed to the parent's initSeekBars, including the ones that are hidden
        // in the current mode.
        initSeekBars(tileSeekBar, spaceSeekBar, leftSpaceSeekBar, topSpaceSeekBar, rightSpaceSeekBar, bottomSpaceSeekBar);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.sw_watermark_position_interlock) {
            setInterlock(isChecked);
        }


    }

    /**
     * The order matters because onClick indexes this array with the menu position. showPosition
     * matches these exact strings in its switch, so a name changed here but not there leaves
     * viewIndex at -1. Every row then stays hidden and no redraw happens, while setPosition still
     * receives the new name.
     */
    public static final String[] positionNames = new String[]{"平铺", "居中", "左上角", "左下角", "右上角", "右下角"};

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_watermark_position_type) {
            InputDialogs.showBottomMenu(positionNames, new OnMenuItemClickListener() {
                @Override
                public boolean onClick(Object dialog, CharSequence text, int index) {
                    PopTip.show(text);
                    // The menu is built from positionNames, so the index maps straight back to the
                    // same entry.
                    showPosition(positionNames[index]);
                    return false;
                }
            });
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wm_position;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rejects programmatic changes, such as the setProgress calls in bindEntity and
        // showPosition, so loading or resetting values does not feed back into the setters.
        if (!fromUser) {
            return;
        }

        switch (seekBar.getId()) {
            case R.id.sb_watermark_position_tile: {
                // Undoes the +90 shift from bindEntity, so progress 120 gives a tile angle of 30.
                int tile = progress - 90;
                tileText.setText(String.valueOf(tile));
                setTile(tile);
            }
            break;
            case R.id.sb_watermark_position_space: {
                spaceText.setText(progress + "x");
                setDistanceMultiple(progress);
            }
            break;
            case R.id.sb_watermark_position_leftspace: {
                // Side offsets are labelled as percentages, and the raw progress is passed to the
                // setter unchanged.
                leftSpaceText.setText(progress + "%");
                setLeftSpace(progress);
            }
            break;
            case R.id.sb_watermark_position_topspace: {
                topSpaceText.setText(progress + "%");
                setTopSpace(progress);
            }
            break;
            case R.id.sb_watermark_position_rightspace: {
                rightSpaceText.setText(progress + "%");
                setRightSpace(progress);
            }
            break;
            case R.id.sb_watermark_position_bottomspace: {
                bottomSpaceText.setText(progress + "%");
                setBottomSpace(progress);
            }
            break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Switches the panel to a single mode. Every row is hidden first so that rows from the
     * previous mode never linger, and the second switch then reveals only the rows that this mode
     * uses.
     */
    public final void showPosition(String position) {
        // 隐藏
        tileLayout.setVisibility(View.GONE);
        spaceLayout.setVisibility(View.GONE);
        leftSpaceLayout.setVisibility(View.GONE);
        topSpaceLayout.setVisibility(View.GONE);
        rightSpaceLayout.setVisibility(View.GONE);
        bottomSpaceLayout.setVisibility(View.GONE);
        interlockLayout.setVisibility(View.GONE);
        typeText.setText(position);
        // The mode is stored by its display name, not by its index.
        setPosition(position);
        int viewIndex = -1;
        switch (position) {
            case "平铺":
                viewIndex = 0;
                break;
            case "居中":
                viewIndex = 1;
                break;
            case "左上角":
                viewIndex = 2;
                break;
            case "左下角":
                viewIndex = 3;
                break;
            case "右上角":
                viewIndex = 4;
                break;
            case "右下角":
                viewIndex = 5;
                break;
        }
        switch (viewIndex) {
            case 0: {
                //平铺显示
                spaceLayout.setVisibility(View.VISIBLE);
                tileLayout.setVisibility(View.VISIBLE);
                interlockLayout.setVisibility(View.VISIBLE);
                // Tiled mode redraws at once even before bindEntity has run, unlike the corner
                // modes below.
                updateWatermark();
            }
            break;
            case 1: {
                // This checks the parent's watermark field rather than entity. With no watermark,
                // the spacing row stays hidden.
                if (watermark != null && watermark.isShowData()) {
                    // 显示数据的时候才有间距
                    spaceLayout.setVisibility(View.VISIBLE);
                }
                tileLayout.setVisibility(View.VISIBLE);
                updateWatermark();
            }
            break;
            case 2: {
                leftSpaceLayout.setVisibility(View.VISIBLE);
                topSpaceLayout.setVisibility(View.VISIBLE);
                // Corner modes overwrite any earlier offsets with fixed defaults: 8% from the side
                // edge and 5% from the top or bottom edge. The defaults go to both the controls
                // and the setters, and then the watermark is redrawn. With an entity loaded,
                // choosing 左上角 lands at left 8% and top 5%; without one, only the visible rows
                // change.
                if (entity != null) {
                    int padding = 8;
                    leftSpaceSeekBar.setProgress(padding);
                    leftSpaceText.setText(padding + "%");
                    topSpaceSeekBar.setProgress(5);
                    topSpaceText.setText(5 + "%");

                    setLeftSpace(padding);
                    setTopSpace(5);
                    updateWatermark();
                }

            }
            break;
            case 3: {
                leftSpaceLayout.setVisibility(View.VISIBLE);
                bottomSpaceLayout.setVisibility(View.VISIBLE);

                // Same defaults as the top-left case, applied here to the left and bottom offsets.
                if (entity != null) {
                    int padding = 8;
                    leftSpaceSeekBar.setProgress(padding);
                    leftSpaceText.setText(padding + "%");
                    bottomSpaceSeekBar.setProgress(5);
                    bottomSpaceText.setText(5 + "%");

                    setLeftSpace(padding);
                    setBottomSpace(5);
                    updateWatermark();
                }
            }
            break;
            case 4: {
                rightSpaceLayout.setVisibility(View.VISIBLE);
                topSpaceLayout.setVisibility(View.VISIBLE);

                // Same defaults, applied here to the right and top offsets.
                if (entity != null) {
                    int padding = 8;
                    rightSpaceSeekBar.setProgress(padding);
                    rightSpaceText.setText(padding + "%");
                    topSpaceSeekBar.setProgress(5);
                    topSpaceText.setText(5 + "%");

                    setRightSpace(padding);
                    setTopSpace(5);
                    updateWatermark();
                }
            }
            break;
            case 5: {
                rightSpaceLayout.setVisibility(View.VISIBLE);
                bottomSpaceLayout.setVisibility(View.VISIBLE);
                // Same defaults, applied here to the right and bottom offsets.
                if (entity != null) {
                    int padding = 8;
                    rightSpaceSeekBar.setProgress(padding);
                    rightSpaceText.setText(padding + "%");
                    bottomSpaceSeekBar.setProgress(5);
                    bottomSpaceText.setText(5 + "%");

                    setRightSpace(padding);
                    setBottomSpace(5);
                    updateWatermark();

                }
            }
            break;
        }
    }
}
