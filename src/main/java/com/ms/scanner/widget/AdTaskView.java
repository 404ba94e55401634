/*
 * A reward-task row: it inflates its layout into a horizontal LinearLayout, fills the icon, title,
 * description and button text from XML attributes, and treats a click anywhere on the row as a
 * task click. The constructor runs initView before applyAttributes, because every setter skips its
 * child view while that view is still null. A click first shows clickTips, as a TipDialogs dialog
 * or, when inDialog is set, as a toast. It then calls the TaskClickListener only while
 * adTaskEnable is true. setBackgroundStatus restyles the button area by task state.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ms.scanner.R;

import app.privacy.TipDialogs;
import app.privacy.ToastUtils;
import app.res.styles.Styleable;

public class AdTaskView extends LinearLayout implements View.OnClickListener {

    /**
     * This gates only the listener callback; the click tip is still shown when it is false.
     */
    public boolean adTaskEnable = true;

    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView btnView;
    public LinearLayout showAdLayout;
    public TaskClickListener taskClickListener;
    /**
     * An empty or null value means a click shows no tip at all.
     */
    public String clickTips = "";
    /**
     * When true, the tip goes to a toast instead of a TipDialogs dialog.
     */
    public boolean inDialog =false;
    public AdTaskView(@NonNull Context context) {
        this(context,null);
    }

    public AdTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This order matters: run the other way, the setters would find null views and silently
        // keep the layout's defaults.
        initView();
        applyAttributes(context,attrs);
    }

    public final void initView() {

        setOrientation(LinearLayout.HORIZONTAL);

        // Passing true attaches the layout's children straight to this view, so the findViewById
        // calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ad_task,this,true);

        iconView  = findViewById(R.id.iv_viewadtask_icon);
        titleView = findViewById(R.id.tv_viewadtask_title);
        descView  = findViewById(R.id.tv_viewadtask_desc);
        btnView   = findViewById(R.id.tv_viewadtask_showad);
        showAdLayout = findViewById(R.id.ll_viewadtask_showad);

        // The listener sits on the whole row, so a tap on the icon or text counts the same as a
        // tap on the button.
        setOnClickListener(this);

    }
    /**
     * 获取xml属性
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.AdTaskView);
        // icon normal ic_rewardvideoad
        int iconResId = typedArray.getResourceId(R.styleable.AdTaskView_taskIcon,R.drawable.ic_rewardvideoad);
        String title = typedArray.getString(R.styleable.AdTaskView_taskTitle);
        String desc = typedArray.getString(R.styleable.AdTaskView_taskDesc);
        String btnText = typedArray.getString(R.styleable.AdTaskView_taskBtnText);
        // The TypedArray is recycled only after every value has been copied out, so the setters
        // below don't touch it.
        typedArray.recycle();

        // 初始化属性

        setIcon(iconResId);
        // An absent attribute gives null, which the setters ignore, so the text from the layout
        // stays.
        setTitle(title);
        setDesc(desc);
        setBtnText(btnText);


    }


    /**
     * 设置图标
     */
    public void setIcon(int iconResId){
        // Resource ids are positive, so 0 is treated as no icon and the current image is kept.
        if (iconResId>0&&null!=iconView){
            iconView.setImageResource(iconResId);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        if (!TextUtils.isEmpty(title)&&null!=titleView){
            titleView.setText(String.valueOf(title));
        }
    }

    /**
     * 设置描述
     */
    public void setDesc(String desc){
        if (!TextUtils.isEmpty(desc)&&null!=descView){
            descView.setText(String.valueOf(desc));
        }
    }

    /**
     * 设置按钮文字
     */
    public void setBtnText(String btnText){
        if (!TextUtils.isEmpty(btnText)&&null!=btnView){
            btnView.setText(String.valueOf(btnText));
        }
    }

    /**
     * 任务状态背景
     * 0:未完成
     * 1:可完成
     * 2:已完成
     */
    public void setBackgroundStatus(int status){
        // Any status outside 0 to 2 leaves the current background unchanged.
        switch (status){
            case 0:
                showAdLayout.setBackgroundResource(R.drawable.bg_edit_bottom_unable);
                break;
            case 1:
                showAdLayout.setBackgroundResource(R.drawable.bg_edit_bottom_enable);
                break;
            case 2:
                showAdLayout.setBackgroundResource(R.drawable.bg_edit_bottom_finish);
                break;
            default:
                break;
        }
    }

    /**
     * 任务是否可点击
     */
    public void setAdTaskEnable(boolean adTaskEnable){
        this.adTaskEnable = adTaskEnable;
    }

    /**
     * 点击时显示的提示
     */
    public void setClickTips(String tips){
        this.clickTips = tips;
    }

    @Override
    public void onClick(View view) {
        if (null!=clickTips&&!TextUtils.isEmpty(clickTips)){
            if (!inDialog){
                TipDialogs.showTip(clickTips).show();
            }else{
                ToastUtils.showToast(getContext(),clickTips);
            }
        }
        // The listener runs after the tip has been shown, and even when no tip exists.
        if (adTaskEnable){
            if (null!= taskClickListener){
                taskClickListener.onTaskClick(this);
            }
        }
    }
    public void setInDialog(boolean inDialog){
        this.inDialog = inDialog;
    }
    public void setTaskClickListener(TaskClickListener taskClickListener){
        this.taskClickListener = taskClickListener;
    }

    public interface TaskClickListener{
        void onTaskClick(AdTaskView adTaskView);
    }

}
