/*
 * Shows the photo grid of one album, a strip of album shortcut chips and a title that opens an
 * album picker, and keeps all of it behind privacy agreement and storage permission.
 * updatePermissionUi picks one of three states and, only when both are granted and loading was
 * asked for, tells the controller to load. The AlbumView methods below then fill the grid, title
 * and strip, several of them posting their view work to the main handler. The scroll distance
 * summed in the list's scroll listener decides when the strip gives way to a back-to-top button,
 * and whether pull progress shows the refresh spinner. pendingRefresh carries a quick denial over
 * to the next onResume, and bus events reload the shortcuts, sync the name display and toggle the
 * ad title.
 */
package album.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.R;
import com.ms.scanner.ui.album.AlbumFragmentController;
import com.ms.scanner.widget.AdTitleView;

import album.model.AlbumModel;
import app.album.AlbumItem;
import app.builder.Params;
import app.core.MainApplication;
import app.dialog.AlbumBottomDialogFragment;
import app.dialog.Dialogs;
import e.f.b.login.UserController;
import app.permission.PermissionPrompt;
import app.permission.PermissionRequest;
import app.privacy.DebugLog;
import app.privacy.DensityUtils;
import app.privacy.PermissionUtils;
import app.privacy.PrivacyAgreement;
import app.privacy.TipDialogs;
import app.settings.AlbumSettings;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView,View.OnClickListener{
    /**
     * Shortcut strip filled by showUsuallyAlbums; the scroll listener hides it once the list is
     * more than one screen height down.
     */
    private FlexboxLayout usuallyAlbumLayout;
    private RecyclerView recyclerView;
    /**
     * Created in initRecyclerView; holds the grid's list, which getPhotos hands out directly.
     */
    private PhotoAdapter adapter;
    /**
     * Created in initViews after the list exists, and released in onDestroyView.
     */
    private AlbumFragmentController controller;
    /**
     * Set when the storage request is denied quickly. The next onResume then rechecks with loading
     * on. It is cleared by a grant or once permission is found.
     */
    private boolean pendingRefresh = false;
    /**
     * Enabled only in the state where privacy is agreed and storage permission is held, so a pull
     * can start a load only then.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Running sum of the dy values from onScrolled, in pixels, back to 0 whenever the list is at its
     * top (a layout change, e.g. a shorter album, moves the list without a dy).
     */
    private int scrollOffset = 0;//滑动距离
    /**
     * Shown in place of the shortcut strip while scrollOffset is above one screen height.
     */
    private ImageView topButton;//回顶按钮
    /**
     * Visible in both the privacy and the storage state; onResume rechecks permissions only while
     * it is shown.
     */
    private LinearLayout unableLayout;//不能访问相册的提示
    private FrameLayout emptyLayout;//没有符合的图片
    /**
     * Its tap calls openSettings on the main bottom listener.
     */
    private ImageView settingButton;//设置后门
    /**
     * Hidden by updateEmptyState while the grid has no photos, shown otherwise.
     */
    private ImageView titleIcon;
    private TextView titleText; //标题文本
    /**
     * Hidden for any non-zero VIP level when a VIP, login or logout event arrives.
     */
    private AdTitleView adTitleView;//广告
    /**
     * This text and the button below get their wording and click action from updatePermissionUi,
     * per the privacy or the storage case.
     */
    private TextView unableContent;//不为空时的提示内容
    private TextView unableButton;//不为空时候也需要的按钮
    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }
    @Override
    public void initViews() {
        //顶部显示
        findView(R.id.ll_album_topview).setOnClickListener(this);
        adTitleView = findView(R.id.atv_album_task);
        titleText = findView(R.id.tv_album_title);
        titleIcon = findView(R.id.iv_album_title_album);

        topButton = findView(R.id.iv_album_top);
        topButton.setOnClickListener(this);
        settingButton = findView(R.id.iv_album_setting);
        settingButton.setOnClickListener(this);
        swipeRefresh = findView(R.id.srl_album_refresh);
        //初始化列表相关
        initRecyclerView();
        initUsuallyAlbum();
        // Made before updatePermissionUi runs, since the refresh listener and both prompt buttons
        // call into it.
        controller = new AlbumFragmentController(this);
        new PrimaryAdInitializer();
        swipeRefresh.setOnRefreshListener(()->{
            controller.loadAlbum();
        });
        // 设置灵敏度
        swipeRefresh.setDistanceToTriggerSync(300);
        // Like the trigger distance above, this is in pixels: a pull must travel 300 px to start a
        // refresh, and the indicator's pull is capped at the same 300 px.
        swipeRefresh.setSlingshotDistance(300);
        unableLayout = findView(R.id.ll_album_unable);
        TextView unableTitle = findView(R.id.ll_album_unable_title);
        unableContent = findView(R.id.ll_album_unable_content);
        unableButton = findView(R.id.ll_album_unable_clickbtn);
        emptyLayout = findView(R.id.fl_album_empty);
        findView(R.id.ll_album_empty_clickbtn).setOnClickListener(this);
        // Runs last because it reads the prompt views found just above; false sets the right state
        // without starting a load.
        updatePermissionUi(false);
    }

    /**
     * 只要是重新显示到用户面前,就第一时间检测权限，控制界面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // A quick denial set this flag, so the check runs with loading on and the album loads if
        // permission was granted meanwhile.
        if(pendingRefresh){
            updatePermissionUi(true);
        }else if(unableLayout!=null && unableLayout.isShown()){
            // While a prompt is visible, recheck without loading so it goes away once privacy or
            // permission has been granted elsewhere.
            updatePermissionUi(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The controller made with this view stops taking album and foreground callbacks with it.
        controller.release();
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.rv_album_list);
        // Three columns; the span lookup below gives an ad item the whole row and every photo one
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is read at layout time, after this method has assigned it further
                // down.
                if (getAdapter().isAdItem(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // tracks distance from the top.
                addScrollOffset(dy);
                // canScrollVertically(-1) is false at the top, so the sum is set back to 0 there
                // to undo any drift.
                if(!recyclerView.canScrollVertically(-1)){
                    scrollOffset = 0;
                }
                // Example: with a 2000 px screen height, an offset of 2001 shows the top button
                // and hides the strip, and 2000 does the reverse.
                if(getScrollOffset()-MainApplication.getScreenHeight()>0){
                    getUsuallyAlbumLayout().setVisibility(View.GONE);
                    getTopButton().setVisibility(View.VISIBLE);
                }else{
                    getUsuallyAlbumLayout().setVisibility(View.VISIBLE);
                    getTopButton().setVisibility(View.GONE);
                }
            }
        });
        adapter = new PhotoAdapter(getActivity());
        // No notify is needed because the list is still empty.
        adapter.setShowImgName(AlbumSettings.isShowImgName(),false);
        adapter.setPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoAdapter.PhotoViewHolder holder,SimpleDraweeView view,Photo photo) {
                // Taps are dropped while the main bottom listener says a photo cannot be taken;
                // other taps with a holder, view and photo go to onPhotoClicked.
                if (!getMainBottomListener().canTakePhoto()) {
                    return;
                }
                if (holder != null && view!=null && photo!= null) {
                    onPhotoClicked(view,photo);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
    private void initUsuallyAlbum(){
        usuallyAlbumLayout = findView(R.id.fl_album_usuallyalbum);
    }

    /**
     * 请求读取文件权限
     */
    private void requestStoragePermission(){
        PermissionUtils.requestStoragePermission(getActivity(),new PermissionUtils.SimplePermissionCallback(){
            @Override
            public void onShowRationale(PermissionRequest request, String permission) {
                PermissionPrompt tip = request.getTip();
                // Only the message of the request's prompt is replaced, and the prompt is set back
                // on the request.
                tip.message="加载相册需要您授予\"青蛙扫描App\"存储权限（文件和媒体）";
                request.setTip(tip);
            }

            @Override
            public void onGranted(String permission) {
                super.onGranted(permission);
                // A grant hides the storage prompt and loads the album.
                setPermissionUi(true);
                pendingRefresh = false;
            }

            @Override
            public void onDeniedQuickly(String denyPermission) {
                super.onDeniedQuickly(denyPermission);
                pendingRefresh = true;
            }
        });
    }
    private void addScrollOffset(int scroll){
        this.scrollOffset+=scroll;
    }
    private int getScrollOffset(){
        return this.scrollOffset;
    }
    private PhotoAdapter getAdapter(){
        return adapter;
    }
    private FlexboxLayout getUsuallyAlbumLayout(){
        return usuallyAlbumLayout;
    }
    private ImageView getTopButton(){
        return topButton;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.ll_album_topview){
            //顶部标题，唤出菜单框
            if(AlbumModel.getInstance().getAlbums()==null||AlbumModel.getInstance().getAlbums().items==null||AlbumModel.getInstance().getAlbums().items.isEmpty()){
                // The picker opens only when the model has at least one album item; null albums,
                // null items and an empty list all end here with a tip.
                TipDialogs.showTip("抱歉，未能在您的手机中找到合适的照片");
                return;
            }
            // The dialog gets the controller's current album name; a chosen name is looked up in
            // the model and that item is handed to the main bottom listener.
            Dialogs.showAlbumDialog(getChildFragmentManager(), controller.albumName, new AlbumBottomDialogFragment.OnAlbumSelectListener() {
                @Override
                public void onAlbumSelected(String albumName) {
                    AlbumItem item = AlbumModel.getInstance().getAlbums().getItem(albumName);
                    getMainBottomListener().onAlbumDataChanged(item);
                }
            });
        } else if (id == R.id.iv_album_top) {
            //回顶按钮，回到顶部
            if(recyclerView!=null){
                // Each step of the smooth scroll passes through onScrolled, so the offset falls
                // and resets to 0 at the top, bringing the strip back.
                recyclerView.smoothScrollToPosition(0);
            }
        } else if (id == R.id.iv_album_setting) {
            //设置按钮
            getMainBottomListener().openSettings();
        } else if (id == R.id.ll_album_empty_clickbtn) {
            //空页面按钮，去拍照
            getMainBottomListener().toCameraPage(view);
        }
    }

    /**
     * @param event 事件
     */
    @Override
    public void onMessageEvent(Params event) {
        super.onMessageEvent(event);
        // Reloads the shortcut list and syncs the name display with settings, notifying the grid
        // only when the setting actually changed.
        if ("event_usually".equals(event.getValue())) {
            controller.loadAlbumList();
            if (adapter.isShowImgName()!=AlbumSettings.isShowImgName()){
                adapter.setShowImgName(AlbumSettings.isShowImgName(),true);
            }
        } else if("event_vip_change".equals(event.getValue())||"UserController_event_user_login".equals(event.getValue())||"UserController_event_user_logout".equals(event.getValue())){
            // Rebinds every cell after a VIP, login or logout event.
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            // Any non-zero VIP level hides the ad title; level 0 shows it.
            if (UserController.getInstance().getVipLevel()!=0){
                adTitleView.setVisibility(View.GONE);
            }else {
                adTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setPermissionUi(boolean shouldLoad){
        updatePermissionUi(shouldLoad);
    }

    /**
     * 根据需要显示或者隐藏提示文字
     *  @param shouldLoad 这个参数只用在决定是否请求权限后是否自动加载相册，实际上加载完成后，还需要根据是否对协议予以同意去判断是否展示图片
     * */
    private void updatePermissionUi(boolean shouldLoad) {
        // Starts true and is cleared by both prompt states, so a load needs privacy agreed and
        // storage permission held.
        boolean shouldLoadReal = true;
        // 先检查隐私权限，没有就直接提示去同意
        if(!PrivacyAgreement.isAgreed()){
            // Pull-to-refresh is off, so no load can start from a swipe in this state.
            swipeRefresh.setEnabled(false);
            shouldLoadReal = false;
            unableLayout.setVisibility(View.VISIBLE);
            unableContent.setText("还没有同意《用户服务协议》和《隐私政策》，需要先完成个人信息保护指引才能正常使用完整功能。");
            unableButton.setText("点击去同意隐私协议");
            // The dialog's callback reruns this method with loading on whatever the answer, so the
            // next check decides which state shows.
            unableButton.setOnClickListener(view->{
                PrivacyAgreement.showPrivacyDialog(getActivity(),isAgree->{
                    updatePermissionUi(true);
                });
            });
        }else if(PermissionUtils.hasPermissions(getActivity(),PermissionUtils.getStoragePermissions())){
            // Permission held: clearing pendingRefresh stops onResume from forcing another load.
            swipeRefresh.setEnabled(true);
            unableLayout.setVisibility(View.GONE);
            pendingRefresh = false;
        }else{
            // Storage state: the same disabling as the privacy case, with a button that starts the
            // permission request.
            swipeRefresh.setEnabled(false);
            shouldLoadReal = false;
            unableLayout.setVisibility(View.VISIBLE);
            unableContent.setText("没有存储权限（文件和媒体），无法读取您得相册内容。\n在首页现实您手机中的图片，有助于您能快速的进行图片选择和处理，省去多余步骤。");
            unableButton.setText("允许“青蛙”访问相册");
            unableButton.setOnClickListener(view->{
                //请求权限，一旦有了权限的回调函数就会重新调用updatePermissionUi，这时候就直接显示就好了
                requestStoragePermission();
            });
        }

        // Example: initViews passes false, so even with everything granted the first check only
        // hides the prompt; a grant or the privacy callback passes true and loads.
        if(shouldLoadReal&&shouldLoad){
            controller.loadAlbum();
        }
    }

    private void onPhotoClicked(View view, Photo photo) {
        // Taps outside the main frame are ignored.
        if (isInMainFrame()) {
            getMainBottomListener().openCropPage(view,photo,0);
        }
    }

    /**
     * 经常用的相册列表
     * @param albums
     */
    @Override
    public void showUsuallyAlbums(List<AlbumItem> albums) {
        // A null or empty list hides the strip and leaves its old chips in place.
        if(usuallyAlbumLayout==null||albums==null||albums.size()<=0){
            usuallyAlbumLayout.setVisibility(View.GONE);
            return;
        }
        usuallyAlbumLayout.setVisibility(View.VISIBLE);
        // Old chips go first, so repeated calls do not stack duplicates.
        usuallyAlbumLayout.removeAllViews();
        for(int i=0;i<albums.size();i++){
            AlbumItem item = albums.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.name);
            // Chip height is 25 dp converted to pixels; the width wraps the album name.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,DensityUtils.dpToPx(25));
            lp.setMargins(0,10,0,10);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.bg_adapter_usuallyalbum);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.blackAa));
            // The item rides along as the tag, so onUsuallyAlbumClick finds it without an index.
            tv.setTag(item);
            tv.setTextSize(DensityUtils.dpToPx(5));
            tv.setOnClickListener(this::onUsuallyAlbumClick);
            usuallyAlbumLayout.addView(tv);
        }
    }
    public void onUsuallyAlbumClick(View view){
        Object tag = view.getTag();
        // instanceof is false for null, so untagged views are ignored; a chip calls showAlbum with
        // toTop true.
        if(tag!=null&&tag instanceof AlbumItem){
            showAlbum(((AlbumItem) tag).name,true);
        }
    }

    /**
     * 通过判断，实现动态刷新图片列表
     * @param deleted
     * @param adds
     */
    @Override
    public void refreshPhotos(List<Photo> deleted,List<Photo> adds) {
        // Posted to the main handler so the adapter list changes and notifies on the UI thread,
        // whichever thread calls in.
        MainApplication.getHandler().post(() -> {
            adapter.replacePhotos(deleted, adds);
        });
    }

    /**
     * 显示专辑
     */
    @Override
    public void showAlbum(String albumName,boolean toTop){
        DebugLog.logFailure("AlbumFragment","showPhotos album:"+albumName);
        MainApplication.getHandler().post(() -> {
            // A missing album, or one with null or no photos, keeps the current grid and only
            // refreshes the empty view.
            if(AlbumModel.getInstance().getAlbums()==null
                    ||AlbumModel.getInstance().getAlbums().getItem(albumName)==null
                    ||AlbumModel.getInstance().getAlbums().getItem(albumName).photos==null
                    ||AlbumModel.getInstance().getAlbums().getItem(albumName).photos.size()<=0
            ){
                updateEmptyState();
                return;
            }
            // The grid and title are set first, then the controller records the selection and the
            // spinner stops.
            displayAlbum(AlbumModel.getInstance().getAlbums().getItem(albumName));
            controller.selectAlbum(albumName);
            swipeRefresh.setRefreshing(false);
        });
    }

    @Override
    public void setPhotos(List<Photo> photos,boolean shouldDisplay) {
        MainApplication.getHandler().post(() -> {
            // A null list leaves the grid as it was; the spinner still stops and the empty view is
            // refreshed.
            if (adapter != null && photos != null) {
                adapter.setData(photos);
            }
            swipeRefresh.setRefreshing(false);
            updateEmptyState();
        });
    }
    @Override
    public void appendPhotos(List<Photo> photos){
        MainApplication.getHandler().post(() -> {
            // Only non-empty lists are appended, so no empty range insert is notified.
            if (adapter != null && photos != null&&photos.size()>0) {
                adapter.appendPhotos(photos);
            }
        });
    }
    /**
     * Not posted, so it must run on the main thread; showAlbum calls it from its posted task.
     */
    public void displayAlbum(AlbumItem album) {
        if (album == null)
            return;
        List<Photo> photos = album.photos;
        // An empty album keeps the previous photos while the title changes to the new name.
        if (adapter != null && photos != null && photos.size() > 0) {
            adapter.setData(photos);
        }
        if(titleText!=null){
            // String.valueOf turns a null name into the text null.
            titleText.setText(String.valueOf(album.name));
        }
        updateEmptyState();
    }
    public void updateEmptyState(){
        // Reads the adapter's list, so it reflects whatever setData, appendPhotos or replacePhotos
        // left there.
        if(adapter==null||adapter.getPhotos()==null||adapter.getPhotos().isEmpty()){
            emptyLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            titleIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(String title) {
        MainApplication.getHandler().post(() -> {
            if(titleText!=null){
                titleText.setText(String.valueOf(title));
            }
        });
    }
    @Override
    public List<Photo> getPhotos(){
        // The adapter's own list is returned, so callers see later changes; before the adapter
        // exists a new empty list is returned.
        if(adapter!=null){
            return adapter.getPhotos();
        }
        return new ArrayList<>();
    }
    private SwipeRefreshLayout getSwipeRefresh(){
        return swipeRefresh;
    }
    @Override
    public void onPullProgress(float percent){
        // Negative progress and an already running spinner are ignored.
        if(percent<0||swipeRefresh.isRefreshing()){
            return;
        }
        // 只有列表已滚动超过三屏时才显示刷新状态
        if(scrollOffset<=MainApplication.getScreenHeight()*3){
            return;
        }
        // Example: with a 2000 px screen height, only an offset above 6000 reaches this post; 6000
        // itself returns above.
        MainApplication.getHandler().post(new Runnable() {
            @Override
            public void run() {
                getSwipeRefresh().setRefreshing(true);
            }
        });
    }
}
