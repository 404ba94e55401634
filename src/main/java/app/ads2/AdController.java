/*
 * Decides, each time a list row asks, whether a feed ad is drawn into that row's container. A row
 * gets nothing while no ad object exists, for users at level 100 or 10, or while no ads are
 * loaded. When no ads are loaded, it starts a load with this object as listener, and a successful
 * load posts an update event.
 */
package app.ads2;

import android.app.Activity;
import android.widget.FrameLayout;

import app.core.MainApplication;
import app.builder.Params;
import e.f.b.login.UserController;
import app.privacy.EventBusUtils;
import app.ads.api.FeedAd;
import app.ads.listener.FeedAdListener;
import app.settings.AdManager;

/**
 * 广告控制类：管理列表广告的加载与展示
 */
public class AdController implements FeedAdListener {

    private FeedAd feedAd;

    public AdController() {
        // The ad object is fetched once, here; if it is null, every later showAd call just clears
        // its container.
        feedAd = AdManager.getInstance().getPrimaryAd();
    }

    /**
     * 显示列表广告。
     */
    public void showAd(Activity activity, HistoryAdapter.AdViewHolder viewHolder,
                        int index, FrameLayout container) {
        if(feedAd == null) {
            container.removeAllViews();
            return;
        }

        // 等级为 100 或 10 的用户不展示广告
        if (UserController.getInstance().getVipLevel() == 100
                || UserController.getInstance().getVipLevel() == 10) {
            container.removeAllViews();
            return;
        }

        if (feedAd.getAdCount() <= 0) {
            feedAd.setListener(this);
            // Every call made while no ads are held registers this listener and requests a load
            // again. The container stays empty until a later call finds ads.
            feedAd.loadAd(MainApplication.getInstance(), 2);
            container.removeAllViews();
        } else {
            // Indexes at or beyond getAdCount() get no ad.
            if(index >= feedAd.getAdCount()) {
                container.removeAllViews();
                return;
            }
            // With getAdCount() of 2, only indexes 0 and 1 reach this line.
            feedAd.showAd(activity, index, container);
        }
    }

    /**
     * Runs after the load started above succeeds; posts a Params carrying "event_history_update".
     */
    @Override
    public void onSuccess() {
        Params params = Params.create();
        params.setValue("event_history_update");
        EventBusUtils.post(params);
    }
}
