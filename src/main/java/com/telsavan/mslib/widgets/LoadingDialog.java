/*
 * Shows a full-screen loading dialog with a transparent background and closes it when its host
 * activity is destroyed. When the context is a ComponentActivity, the dialog observes that
 * activity's lifecycle from construction, unregisters on dismiss and registers again on show.
 * ON_DESTROY dismisses the dialog if it is still showing. The layout is inflated and the window
 * sized in onCreate, which Dialog runs when the dialog is first created for showing, so
 * contentView and inflater stay null until then.
 */
package com.telsavan.mslib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.github.ybq.android.spinkit.SpinKitView;

import app.core.LoadingLayouts;
import app.core.LoadingResIds;
import app.core.MainApplication;

/**
 * 对话框
 * 监听所在 Activity 的生命周期，Activity 销毁时关闭
 */
public class LoadingDialog extends Dialog implements LifecycleEventObserver {

    /**
     * Kept so show and dismiss can reach the same activity lifecycle the constructor registered
     * with.
     */
    public Context context;
    public View contentView;
    public LayoutInflater inflater;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        addLifecycleObserver(context);
    }

    public final void initView(View view) {
        SpinKitView skv_loading_loading = view.findViewById(LoadingResIds.skv_loading_loading);

    }



    public final void addLifecycleObserver(Context context){
        // Other contexts, such as an application context, get no lifecycle link, so a dialog built
        // on one is never closed automatically.
        if (context instanceof ComponentActivity){
            ((ComponentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public final void removeLifecycleObserver(Context context){
        if (context instanceof ComponentActivity){
            ((ComponentActivity) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Showing again registers the observer that dismiss removed, so the dialog is still closed
     * when its activity is destroyed.
     */
    @Override
    public void show() {
        super.show();
        addLifecycleObserver(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering after closing stops the activity's lifecycle from holding this dialog
        // while it is not visible.
        removeLifecycleObserver(context);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Only a visible dialog is dismissed, and dismiss also unregisters the observer.
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up the platform title divider by name; if the window has none, no view is found
        // and this step is skipped.
        View bar = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (bar != null) {
            bar.setBackgroundColor(Color.TRANSPARENT);
        }

        inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(LoadingLayouts.dialog_loading, null);
        setContentView(contentView);

        Window window = getWindow();
        // Clearing the background and then setting it transparent drops the default dialog frame,
        // so only the layout's own visuals show.
        window.setBackgroundDrawable(null);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window takes the full screen size reported by MainApplication.
        attributes.width = MainApplication.getScreenWidth();
        attributes.height = MainApplication.getScreenHeight();
        window.setAttributes(attributes);

        // Touches outside do not close it, while the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);

        initView(contentView);
    }




}
