/*
 * Shows the scan history list in a RecyclerView with pull-to-refresh, a multi-select bar, an empty
 * state, a one-time tips panel and ad rows. HistoryListController loads entries and hands them
 * back through onDataLoaded, which fills the adapter; the adapter's change observer then
 * recomputes the title and the empty view. Selection changes reported by the adapter slide the
 * select bar in or out and ask the host to move its bottom bar with it. Reloads come from
 * pull-to-refresh, from the fragment being shown again and from history update events, and all
 * navigation goes through getMainBottomListener().
 */
package app.ads2;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.builder.Params;
import e.f.b.login.UserController;
import app.privacy.UpdatePrefs;
import app.share.ShareHelper;
import app.ui.base.BaseFragment;
import com.ms.scanner.R;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.ui.historylist.HistoryListController;
import com.ms.scanner.widget.AdTitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryListFragment extends BaseFragment implements HistoryListView, HistoryAdapter.OnItemActionListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HistoryAdapter.OnSelectionChangedListener {
    public TextView titleView;
    public HistoryAdapter historyAdapter;
    public HistoryListController controller;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyView, tipsLayout;

    public TextView takePicButton;
    public TextView photoButton;
    public ImageView settingButton;

    public AdTitleView adTitleView;

    public AdController adController;
    public View selectView;
    public ImageView selectCloseButton;
    public TextView selectTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_historylist;
    }

    /**
     * initRecyclerView runs first, so the adapter, refresh layout and select bar already exist
     * when the controller is created; adTitleView is bound last, so onMessageEvent relies on
     * initViews having run.
     */
    @Override
    public void initViews() {
        emptyView = findView(R.id.ll_historylist_empty);
        takePicButton = findView(R.id.tv_historylist_empty_takepic);
        takePicButton.setOnClickListener(this);
        photoButton = findView(R.id.tv_historylist_empty_photo);
        photoButton.setOnClickListener(this);
        initRecyclerView();
        controller = new HistoryListController(this);
        adController = new AdController();
        adTitleView = findView(R.id.atv_historylist_task);
    }

    public final void initRecyclerView() {
        recyclerView = findView(R.id.rv_historylist_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        settingButton = findView(R.id.iv_historylist_setting);
        settingButton.setOnClickListener(this);
        titleView = findView(R.id.tv_historylist_title);
        historyAdapter = new HistoryAdapter(getActivity());
        historyAdapter.setListener(this);
        historyAdapter.setSelectionListener(this);
        recyclerView.setAdapter(historyAdapter);

        // Only the whole-list onChanged is overridden, so notifyDataSetChanged refreshes the title
        // and empty view while item-range notifications do not.
        historyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateTitle();
            }
        });

        refreshLayout = findView(R.id.srl_historylist_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(300);// 手指下拉距离
        refreshLayout.setSlingshotDistance(300);
        selectView = findView(R.id.fl_historylist_select_view);
        selectCloseButton = findView(R.id.iv_historylist_select_close);
        selectCloseButton.setOnClickListener(this);
        selectTitle = findView(R.id.tv_historylist_select_title);
    }


    /**
     * With entries, the title shows the display count over UserController.getDailyLimit(), e.g. 3
     * and 10 format as 3/10; with none it shows the plain title. The empty view appears when the
     * adapter holds only ads, so an ad row alone still counts as empty. The null checks make a
     * call before the views are bound do nothing.
     */
    public final void updateTitle() {
        if (titleView != null && historyAdapter != null && emptyView != null) {
            int count = getDisplayCount();
            if (count > 0) {
                titleView.setText(String.format("历史记录（%s/%s）", count, UserController.getDailyLimit()));
            } else {
                titleView.setText("历史记录");
            }
            if (historyAdapter.isAdOnly()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reloading whenever the fragment becomes visible again makes the list reflect changes made
     * while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            controller.reload();
        }
    }

    public boolean isSelectionMode() {
        return null != historyAdapter && historyAdapter.hasSelection();
    }

    /**
     * After clearing, onSelectionChanged is called directly with the adapter's selection, which
     * slides the select bar away and hides the host's bar.
     */
    public void clearSelection() {
        if (historyAdapter != null) {
            historyAdapter.clearSelection();
            onSelectionChanged(historyAdapter.getSelected());
        }
    }

    /**
     * Events are matched by their string value. VIP, login and logout events rebind every row,
     * which also fires the observer and refreshes the title with the current daily limit; a
     * nonzero VIP level hides the ad title view.
     */
    @Override
    public void onMessageEvent(Params params) {
        if ("event_history_update".equals(params.getValue()) && controller != null) {
            //有更新事件
            controller.reload();
        } else if ("event_vip_change".equals(params.getValue())
                || "UserController_event_user_login".equals(params.getValue())
                || "UserController_event_user_logout".equals(params.getValue())) {
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
            if (UserController.getInstance().getVipLevel() != 0) {
                adTitleView.setVisibility(View.GONE);
            } else {
                adTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any exception is caught and printed, so a failed pin leaves the selection and screen as they
     * were.
     */
    public void pinSelected() {
        try {
            controller.pinEntities(historyAdapter.getSelected());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds two forms of the selection for the share dialog: an array of final paths indexed like
     * the selection, and a title-to-path map. A null entry leaves a null slot in the array, and
     * two entries with the same title keep only the later path in the map.
     */
    public void previewSelected() {
        try {
            String[] files = new String[historyAdapter.getSelected().size()];
            Map<String, String> names = new HashMap<>();
            for (int i = 0; i < historyAdapter.getSelected().size(); i++) {
                HistoryDBEntity e = historyAdapter.getSelected().get(i);
                if (null != e) {
                    files[i] = e.getFinalPath();
                    names.put(e.getTitle(), e.getFinalPath());
                }
            }
            ShareHelper.showShareDialog(getActivity(), names, files);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(HistoryDBEntity entity) {
        getMainBottomListener().openHistoryItem(entity);
    }

    /**
     * The selected entries are handed to the controller before the selection is cleared, so the
     * controller receives them while they are still selected.
     */
    public void deleteSelectedEntries() {
        controller.deleteEntities(historyAdapter.getSelected());
        clearSelection();
    }

    /**
     * Item count minus the controller's position, e.g. 12 items at position 2 give 10. Without an
     * adapter the result is 0; a missing controller counts as an offset of 0.
     */
    public int getDisplayCount() {
        return null == historyAdapter ? 0 : historyAdapter.getItemCount() - (null == controller ? 0 : controller.getPosition());
    }


    @Override
    public void onRefresh() {
        controller.reload();
    }

    /**
     * Dispatches by view id. The tips button gets this listener only in showTips, which has
     * already set tipsLayout; hiding it also stores a preference so showTips keeps it hidden
     * afterwards.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_historylist_setting) {
            getMainBottomListener().openSettings();
        } else if (id == R.id.iv_historylist_select_close) {
            clearSelection();
        } else if (id == R.id.tv_historylist_empty_takepic) {
            getMainBottomListener().toCameraPage(v);
        } else if (id == R.id.tv_historylist_empty_photo) {
            getMainBottomListener().showAlbumFragment();
        } else if (id == R.id.tv_historylist_tipsbtn) {
            tipsLayout.setVisibility(View.GONE);
            UpdatePrefs.putBoolean2(getContext(), SP_HISTORYLISTFRAGMENT_TIPS_HIDDEN, true);
        }
    }

    private static final String SP_HISTORYLISTFRAGMENT_TIPS_HIDDEN = "SP_HistoryListFragment_TIPS_HIDDEN";

    /**
     * A non-empty list slides the select view to translationY 0 and shows the host bar; a null or
     * empty list moves it up by its full height and hides the host bar. Both use 120 ms so the two
     * bars move together.
     */
    @Override
    public void onSelectionChanged(List<HistoryDBEntity> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(selectView, "translationY", 0);
            objectAnimator.setDuration(120).start();
            getMainBottomListener().animateSelectBar(true, 120);
            selectTitle.setText("已选择：" + selectedList.size() + "个");
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(selectView, "translationY", -selectView.getHeight());
            objectAnimator.setDuration(120).start();
            getMainBottomListener().animateSelectBar(false, 120);
            selectTitle.setText("已选择：0个");
        }
    }

    /**
     * Rendering is delegated to adController, and the method returns true whether or not an ad
     * actually shows.
     */
    @Override
    public boolean showAd(HistoryAdapter.AdViewHolder adViewHolder, int position, FrameLayout frameLayout) {
        adController.showAd(getActivity(), adViewHolder, position, frameLayout);
        return true;
    }


    /**
     * The refresh spinner stops on every load, empty ones included; the tips panel is considered
     * only when at least one entry arrived.
     */
    @Override
    public void onDataLoaded(List<HistoryDBEntity> entities) {
        if (null != historyAdapter) {
            historyAdapter.setItems(entities);
        }
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if (entities != null && !entities.isEmpty()) {
            showTips();
        }
    }

    /**
     * tipsLayout is looked up again on each call. The preference defaults to false, so tips show
     * until the user taps the tips button.
     */
    public final void showTips() {
        tipsLayout = findView(R.id.ll_historylist_tips);
        if (!UpdatePrefs.getBoolean2(getContext(), SP_HISTORYLISTFRAGMENT_TIPS_HIDDEN, false)) {
            tipsLayout.setVisibility(View.VISIBLE);
            findView(R.id.tv_historylist_tipsbtn).setOnClickListener(this);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }
}
