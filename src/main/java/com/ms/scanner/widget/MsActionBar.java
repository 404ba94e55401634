/*
 * A custom action bar with a back icon, a title, an optional more text and more icon, and a top
 * view. The constructor reads the XML attributes into fields first; initView then inflates the
 * layout and applies those fields, so the two calls must stay in this order. Later setters update
 * both the stored field and the view. bindPage hands the top view to a BaseActivity and makes the
 * back icon finish that activity.
 */
package com.ms.scanner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ms.scanner.R;

import e.f.b.base.BaseActivity;
import app.res.styles.Styleable;

public class MsActionBar extends FrameLayout {

    public  View  topView;
    public  ImageView backIcon;
    public  TextView  moreTitleView;
    public  ImageView moreIcon;
    public  TextView  titleView;

    /**
     * The default is false, so the more icon stays hidden unless the attribute enables it.
     */
    public  boolean   moreIconVisible;

    public  int  backIconRes;
    public  int  moreIconRes;

    public  boolean titleCentered;

    public  String moreTitle;
    public  String title;

    public MsActionBar(@NonNull Context context) {
        this(context,null);
    }

    public MsActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MsActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the other widgets here, attributes are read before inflation, because initView
        // applies the stored fields.
        applyAttributes(context,attrs);
        initView();
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.MsActionBar);
        // 0 means no icon override, which keeps the layout's image.
        backIconRes = typedArray.getResourceId(R.styleable.MsActionBar_mabBackIcon, 0);
        moreIconRes = typedArray.getResourceId(R.styleable.MsActionBar_mabMoreIcon,0);
        // The default is false, so the more icon is GONE unless the XML sets this attribute.
        moreIconVisible = typedArray.getBoolean(R.styleable.MsActionBar_mabMoreVisible, false);
        title = typedArray.getString(R.styleable.MsActionBar_mabTitle);
        moreTitle = typedArray.getString(R.styleable.MsActionBar_mabMoreTitle);
        typedArray.recycle();
    }

    public final void initView() {
       LayoutInflater inflater = LayoutInflater.from(getContext());
       // Inflating without attaching and then calling addView keeps the layout parameters of the
       // inflated root.
       View view = inflater.inflate(R.layout.view_ms_action, this, false);
       addView(view);
       topView = view.findViewById(R.id.v_msactionbar_topview);
       backIcon = view.findViewById(R.id.iv_msactionbar_back);
       moreTitleView = view.findViewById(R.id.tv_msactionbar_more);
       moreIcon = view.findViewById(R.id.iv_msactionbar_more);
       titleView = view.findViewById(R.id.tv_msactionbar_title);

       // Only positive resource ids replace the drawables from the layout.
       if (backIconRes>0){
           backIcon.setImageResource(backIconRes);
       }
       if (moreIconRes>0){
           moreIcon.setImageResource(moreIconRes);
       }
       // The more text is shown only when it is non-empty; otherwise it is removed from the layout
       // with GONE.
       if (!TextUtils.isEmpty(moreTitle)){
           moreTitleView.setText(String.valueOf(moreTitle));
           moreTitleView.setVisibility(VISIBLE);
       }else{
           moreTitleView.setVisibility(GONE);
       }
       if (moreIconVisible){
           moreIcon.setVisibility(VISIBLE);
       }else{
           moreIcon.setVisibility(GONE);
       }
       // With no title attribute, the text from the layout is kept.
       if (!TextUtils.isEmpty(title)){
           titleView.setText(String.valueOf(title));
       }
       if (titleCentered){
           titleView.setGravity(Gravity.CENTER);
       }else{
           titleView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
       }

    }

    public void setTitle(String title){
        // An empty title is ignored and the old text stays, whereas setTitleMore hides its view
        // when given an empty string.
        if (!TextUtils.isEmpty(title)){
            this.title = title;
            if (null!=titleView){
                titleView.setText(String.valueOf(title));
            }
        }
    }

    public void setTitleMore(String moreTitle){
        // An empty value hides the view but leaves the stored moreTitle field as it was.
        if (!TextUtils.isEmpty(moreTitle)){
            this.moreTitle = moreTitle;
            if (null!=moreTitleView){
                moreTitleView.setText(String.valueOf(moreTitle));
                moreTitleView.setVisibility(VISIBLE);
            }
        }else{
            if (null!=moreTitleView){
                moreTitleView.setVisibility(GONE);
            }
        }
    }

    public void setBackClickListener(View.OnClickListener onClickListener){
        // A null listener is ignored, so this method cannot clear a listener that was set before.
        if (null!=onClickListener){
            if (null!= backIcon){
                backIcon.setOnClickListener(onClickListener);
            }
        }
    }

    public void setMoreIconClickListener(View.OnClickListener onClickListener){
        if (null!=onClickListener){
            if (null!= moreIcon){
                moreIcon.setOnClickListener(onClickListener);
            }
        }
    }

    public void setMoreTitleClickListener(View.OnClickListener clickListener){
        if (null!=clickListener){
            if (null!= moreTitleView){
                moreTitleView.setOnClickListener(clickListener);
            }
        }
    }

    public View getTopView(){
        return topView;
    }

    public TextView getMoreTvView(){
        return moreTitleView;
    }

    /**
     * 绑定页面
     */
    public void bindPage(BaseActivity baseActivity){
        if (null!= baseActivity){
            baseActivity.setTopView(getTopView());
            // This replaces any back listener set earlier with one that finishes the bound
            // activity.
            setBackClickListener((view)->baseActivity.finish());
        }
    }
}
