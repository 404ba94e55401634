/*
 * Shows a vertical strip of share targets inflated from a layout and turns taps on its six items
 * into string codes for a single listener. initView points every item's click at this view.
 * onClick maps the tapped view's id to a code such as weixin, qq or mail and passes it on.
 */
package com.telsavan.sharelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.share.ShareItemsLayouts;
import app.share.ShareItemsResIds;

/**
 * 分享列表视图
 * 包含了分享的各种平台视图
 */
public class ShareItemsView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional; while it is null, taps on the items are ignored.
     */
    public OnShareItemsViewListener listener;


    public ShareItemsView(Context context) {
        this(context, null);
    }

    public ShareItemsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }


    public final void initView() {
        setOrientation(VERTICAL);
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view, so the lookups below search its own children.
        View view = LayoutInflater.from(getContext()).inflate(ShareItemsLayouts.layout_shareitemsview, this, true);

        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_wx).setOnClickListener(this);
        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_qq).setOnClickListener(this);
        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_dingding).setOnClickListener(this);
        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_mail).setOnClickListener(this);
        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_feishu).setOnClickListener(this);
        view.findViewById(ShareItemsResIds.iiv_layout_shareitemview_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is read when the click happens, so it may be set at any time after
        // construction.
        if (listener == null) {
            return;
        }

        // A view whose id matches none of the six items produces no callback.
        int id = view.getId();

        if (id == ShareItemsResIds.iiv_layout_shareitemview_wx) {

            listener.onShare("weixin");

        } else if (id == ShareItemsResIds.iiv_layout_shareitemview_qq) {

            listener.onShare("qq");

        } else if (id == ShareItemsResIds.iiv_layout_shareitemview_dingding) {

            listener.onShare("dingding");

        } else if (id == ShareItemsResIds.iiv_layout_shareitemview_mail) {

            listener.onShare("mail");

        } else if (id == ShareItemsResIds.iiv_layout_shareitemview_feishu) {

            listener.onShare("feishu");

        } else if (id == ShareItemsResIds.iiv_layout_shareitemview_other) {

            listener.onShare("other");

        }
    }


    /**
     * Receives one of weixin, qq, dingding, mail, feishu or other.
     */
    public interface OnShareItemsViewListener {
        void onShare(String code);
    }

    /**
     * Replaces any earlier listener; passing null turns the item callbacks off.
     */
    public void setOnShareItemsViewListener(OnShareItemsViewListener listener) {
        this.listener = listener;
    }


}
