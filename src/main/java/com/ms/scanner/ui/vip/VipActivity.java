/*
 * Lists VIP plans from the server in a three-column grid, keeps the chosen plan in selectedItem,
 * and starts a WeChat Pay order for it. Plan loading goes through loadItems and showItems, which
 * switch between the grid and a tap-to-retry empty view. Payment completion arrives later as an
 * event: onMessageEvent refreshes the user, posts a VIP-change event and shows a success dialog. A
 * tips banner stays hidden once dismissed, through a stored preference.
 */
package com.ms.scanner.ui.vip;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.telsavan.mslib.http.api.VipItemsApi;
import com.telsavan.mslib.http.api.VipWxOrderApi;
import com.telsavan.mslib.http.models.VipItemEntity;
import com.telsavan.mslib.http.models.VipItemListEntity;
import com.telsavan.mslib.http.models.VipWxOrderEntity;
import com.ms.scanner.R;
import com.ms.scanner.widget.MsActionBar;

import app.builder.Params;
import app.util.LoadingHelper;
import app.util.WxApiHelper;
import app.ui.base.BaseActivity;
import e.f.b.login.UserController;
import app.privacy.DebugLog;
import app.privacy.DensityUtils;
import app.privacy.EventBusUtils;
import app.privacy.PrivacyAgreement;
import app.privacy.TipDialogs;
import app.privacy.UpdatePrefs;
import app.vip.dialog.VipItemAdapter;
import app.vip.dialog.VipSuccessDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.HttpRequest;
import com.hjq.http.request.BodyRequest;

import java.util.List;

public class VipActivity extends BaseActivity implements View.OnClickListener,
        VipItemAdapter.OnVipItemClickListener {

    public MsActionBar actionBar;
    public RecyclerView itemsView;
    public VipItemAdapter adapter;
    public TextView emptyView;
    /**
     * Plan that payment uses; set from the preselected entry in showItems and replaced on every
     * grid tap, and null until a non-empty list has loaded.
     */
    public VipItemEntity selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // Views and the adapter must exist before loadItems, whose callbacks write into them.
        initViews();
        loadItems();
    }

    public final void initViews() {
        actionBar = findViewById(R.id.mab_vip_action);
        setTopView(actionBar.getTopView());
        setStatusBarDark(true);
        // Any tap on the action bar closes the page.
        actionBar.setOnClickListener(v -> finish());

        itemsView = findViewById(R.id.rv_vip_items);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        itemsView.setLayoutManager(manager);
        // Edge columns get the full gap on their inner side and the middle column half on each
        // side; if spacing is 18 px, the columns get right 18, then left 9 and right 9, then left
        // 18.
        final int spacing = DensityUtils.dpToPx(6.0F);
        itemsView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                          @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = spacing;
                int position = parent.getChildAdapterPosition(view);
                // Repeats the column count and must match the 3 passed to the GridLayoutManager.
                int spanCount = 3;
                // getChildAdapterPosition returns -1 for a view without an adapter position, and
                // -1 % 3 is -1 in Java, so such a view takes the middle-column branch.
                int column = position % spanCount;
                if (column == 0) {
                    //最左侧
                    outRect.right = spacing;
                } else if (column == spanCount - 1) {
                    //最右侧
                    outRect.left = spacing;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        });
        adapter = new VipItemAdapter(this);
        adapter.setOnItemClickListener(this);
        itemsView.setAdapter(adapter);

        emptyView = findViewById(R.id.tv_vip_empty);
        emptyView.setOnClickListener(this);

        findViewById(R.id.tv_vip_policy).setOnClickListener(this);
        findViewById(R.id.ll_vip_wx).setOnClickListener(this);
        findViewById(R.id.ll_vip_zfb).setOnClickListener(this);

        //会员页面的提示信息
        boolean tipsHidden = UpdatePrefs.getBoolean2(this, "SP_VipActivity_TIPS_HIDDEN", false);
        if (!tipsHidden) {
            findViewById(R.id.tv_vip_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_vip_tipsfinish).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_vip_tipsfinish).setOnClickListener(this);
        } else {
            findViewById(R.id.tv_vip_tips).setVisibility(View.GONE);
            findViewById(R.id.tv_vip_tipsfinish).setVisibility(View.GONE);
        }
    }

    public final void loadItems() {
        // The loading view shown here is dismissed in both the success and the failure callback.
        LoadingHelper.show(this);
        final HttpRequest<?> request = EasyHttp.post(this);
        request.api(new VipItemsApi());
        ((BodyRequest) request).request(new OnHttpListener<VipItemListEntity>() {
            @Override
            public void onSucceed(VipItemListEntity result) {
                LoadingHelper.dismiss();
                // A null body, a non-zero code and a network failure all end in showItems(null),
                // which reveals the retry view.
                if (result == null) {
                    TipDialogs.showWarning("接口获取失败，请检查网络或退出重试").show();
                    showItems(null);
                } else {
                    // A non-zero code is treated as a server-side error and its message is shown
                    // as is.
                    if (result.getCode() != 0) {
                        TipDialogs.showWarning(result.getMessage()).show();
                        showItems(null);
                    } else {
                        List<VipItemEntity> entities = result.getData();
                        showItems(entities);
                    }
                }
            }

            @Override
            public void onFail(Exception error) {
                TipDialogs.showWarning("接口获取失败，请检查网络或退出重试").show();
                LoadingHelper.dismiss();
                showItems(null);
            }
        });
    }

    public final void showItems(List<VipItemEntity> entities) {
        try {
            // Null and empty lists both show the empty view and leave selectedItem as it was.
            if (entities != null && entities.size() > 0) {
                emptyView.setVisibility(View.GONE);
                itemsView.setVisibility(View.VISIBLE);
                int checkedPosition = 0;
                // The last entry flagged selected wins, and index 0 is used when none is; flags
                // false, true, true give position 2.
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).selected) {
                        checkedPosition = i;
                    }
                }
                selectedItem = entities.get(checkedPosition);
                adapter.setItems(entities, checkedPosition);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                itemsView.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            Toast.makeText(this, "cuowu:" + t.getMessage(), Toast.LENGTH_SHORT).show();
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_vip_policy) {
            PrivacyAgreement.openMembershipAgreement(this);
        } else if (id == R.id.ll_vip_wx) {
            // Without a loaded plan there is no type to order, so payment stops here.
            if (selectedItem == null) {
                TipDialogs.showWarning("数据获取失败，请稍后重试").show();
                return;
            }

            // Logged-out users get the login prompt and must tap again after signing in.
            if (!UserController.getInstance().isLoggedIn()) {
                UserController.getInstance().showLoginDialog("为了保障您的权益，请先登录！");
                return;
            }

            LoadingHelper.show(this);
            HttpRequest<?> request = EasyHttp.post(this);
            // The order request carries only the selected plan's type.
            request.api(new VipWxOrderApi().setVipType(selectedItem.type));
            ((BodyRequest) request).request(new OnHttpListener<VipWxOrderEntity>() {
                @Override
                public void onSucceed(VipWxOrderEntity result) {
                    LoadingHelper.dismiss();
                    if (result == null) {
                        TipDialogs.showWarning("接口获取失败，请检查网络或退出重试").show();
                    } else {
                        if (result.getCode() != 0) {
                            TipDialogs.showWarning(result.getMessage()).show();
                        } else {
                            VipWxOrderEntity.VipWxOrderDataEntity data = result.getData();
                            // Only starts the WeChat payment; its outcome comes back through
                            // onMessageEvent.
                            WxApiHelper.getInstance().pay(data);
                        }
                    }
                }

                @Override
                public void onFail(Exception error) {
                    TipDialogs.showWarning("接口获取失败，请检查网络或退出重试").show();
                    LoadingHelper.dismiss();
                    DebugLog.logFailure("kkmErr", "buyvip onFail:" + error.getLocalizedMessage());
                }
            });
        } else if (id == R.id.ll_vip_zfb) {
            if (selectedItem == null) {
                TipDialogs.showWarning("数据获取失败，请稍后重试").show();
                return;
            }
            // The Alipay option only shows an info tip; no order is requested.
            String msg = "支付宝支付";
            TipDialogs.showInfo(msg).show();
        } else if (id == R.id.tv_vip_empty) {
            // Tapping the empty view retries the plan request.
            loadItems();
        } else if (id == R.id.tv_vip_tipsfinish) {
            // Storing true keeps the tips hidden on later visits as well.
            UpdatePrefs.putBoolean2(this, "SP_VipActivity_TIPS_HIDDEN", true);
            findViewById(R.id.tv_vip_tips).setVisibility(View.GONE);
            findViewById(R.id.tv_vip_tipsfinish).setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageEvent(Params params) {
        super.onMessageEvent(params);
        // Acts only on the WeChat payment success event; other params reach the base handler
        // alone.
        if (params != null && "event_wxpay_success".equals(params.getValue())) {
            LoadingHelper.show(this);
            UserController.getInstance().refreshUserInfo(this, new OnHttpListener() {
                @Override
                public void onSucceed(Object result) {
                    // UI work is moved onto the main thread before dismissing the loader and
                    // showing the dialog.
                    VipActivity.this.runOnUiThread(() -> {
                        LoadingHelper.dismiss();
                        Params changeParams = Params.create();
                        // The change event is posted only after the user info refresh succeeds; on
                        // failure none is sent.
                        changeParams.setValue("event_vip_change");
                        EventBusUtils.post(changeParams);
                        CustomDialog dialog = CustomDialog.show(new VipSuccessDialog(VipActivity.this, R.layout.layout_taskfinish_dialog));
                        dialog.setCancelable(true);
                        dialog.setAutoUnsafePlacePadding(true);
                        dialog.setMaskColor(ContextCompat.getColor(VipActivity.this, R.color.black30));
                    });
                }

                @Override
                public void onFail(Exception error) {
                    // A failed refresh only closes the loader, with no success dialog.
                    VipActivity.this.runOnUiThread(() -> LoadingHelper.dismiss());
                }
            });
        }
    }

    @Override
    public void onItemClick(VipItemEntity entity) {
        // Called by the adapter on a grid tap, so a later payment uses the tapped plan.
        selectedItem = entity;
    }
}
