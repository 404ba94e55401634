/*
 * Static navigation helpers that start the app's screens, and for the scanning flow prepare the
 * work object first. The scan entry points are camera result, album pick and history re-crop. Each
 * wraps a Photo or history record in an ImgResultEntity inside an ImgResultWrapper, builds an
 * ImagePresenter and loads its thumbnail. In most cases it also finds corner points, then
 * registers the presenter with CallbackRegistry under its id string. Only that id, as
 * "data_flowKey", goes into the Intent, so the crop, edit and result screens receive a key rather
 * than image data. When an Activity is given, launching plays a zoom-in animation; a non-Activity
 * context gets FLAG_ACTIVITY_NEW_TASK instead.
 */
package com.ms.scanner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.telsavan.medialib.album.entity.Photo;
import com.ms.scanner.R;
import com.ms.scanner.db.HistoryDBEntity;
import com.ms.scanner.entity.ImgResultEntity;
import com.ms.scanner.ui.camera.CameraActivity;
import com.ms.scanner.ui.crop.CropActivity;
import com.ms.scanner.ui.edit.EditActivity;
import com.ms.scanner.ui.historyitem.HistoryItemActivity;
import com.ms.scanner.ui.preview.PreviewActivity;
import com.ms.scanner.ui.result.ResultActivity;
import com.ms.scanner.ui.vip.VipActivity;
import com.ms.scanner.ui.web.WebActivity;

import app.core.MainApplication;
import app.core.WeakObjectCache;
import e.f.b.login.UserController;
import app.privacy.ActivityStack;
import app.privacy.PermissionUtils;
import app.transition.TransitionPairs;
import scanner.history.HistoryDBManager;
import app.dialog.Dialogs;
import app.image.model.ImgResultWrapper;
import app.image.process.CallbackRegistry;
import app.image.process.ImagePresenter;

/**
 * Activity跳转路由
 */

public class ActivityRouter {
    public static final String VIEW_TRANSITION_NAME   = "ViewTransitionName";

    /**
     * 相机拍照
     * @param context 上下文
     */
    public static void cameraFinish(Context context, String msg, String path) {
        // Passes a fixed file name with the captured path as the url argument; quota checking and
        // presenter setup happen in toCropPageFromCamera.
        toCropPageFromCamera(context,"tempPic.jpg",path);
    }

    /**
     * Wraps an album or camera Photo and leaves historyDBEntity null, which distinguishes it from
     * the entity built from a history record.
     */
    public static ImgResultWrapper createImgEntity(Photo photo) {
        ImgResultEntity imgResultEntity = new ImgResultEntity();
        imgResultEntity.setSrcPhoto(photo);
        ImgResultWrapper imgResultWrapper = new ImgResultWrapper();
        imgResultWrapper.setEntity(imgResultEntity);
        return imgResultWrapper;
    }

    /**
     * 裁剪跳转编辑
     */
    public static void cropToEdit(Activity activity, ImagePresenter presenter) {
        // A null activity or presenter makes the call a no-op.
        if (activity == null || presenter == null){
            return;
        }
        // The presenter is switched to crop mode, its thumbnail and source are clipped and its
        // filter list is built before EditActivity starts. The edit screen receives only the key.
        presenter.switchMode("crop");
        presenter.clipThumb();
        presenter.clipSource();
        presenter.buildFilterList();
        //启动编辑页面
        Intent intent = new Intent(activity, EditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data_flowKey", presenter.getIdString());
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
    }

    /**
     * 预览图片
     *
     * @param bitmap 需要预览的图片
     */
    public static void previewImg(Activity context, Bitmap bitmap) {
        // The bitmap is held in WeakObjectCache and only the returned id goes into the Intent,
        // which keeps the Bitmap itself out of the Intent's Binder transaction.
        String id = WeakObjectCache.putBitmap(bitmap);
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("PreviewActivity_bitmap", id);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
    }

    /**
     * 预览图片
     * @param context   源Activity
     * @param photo 需要预览的图片
     */
    public static void previewPhoto(Activity context, Photo photo) {
        Intent intent=new Intent(context, PreviewActivity.class);
        // The Photo travels directly as an extra, unlike the bitmap preview, which uses a cache
        // id.
        intent.putExtra("PreviewActivity_photo",photo);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
    }

    /**
     * 重新裁剪
     */
    public static void reCrop(Context context, HistoryDBEntity historyDBEntity) {
        // The wrapper is built from the history record rather than a Photo, and mode 2 is used.
        // Unlike the album path, corner finding always runs here.
        ImgResultWrapper imgResultWrapper = createImgEntity(historyDBEntity);
        ImagePresenter presenter = new ImagePresenter(imgResultWrapper, 2);
        presenter.loadThumb();
        presenter.onResume();
        presenter.findPoints();
        // Registration makes the presenter reachable from CropActivity through the key placed in
        // the bundle below, so it has to happen before startIntent.
        CallbackRegistry.getInstance().register(presenter.getIdString(), presenter);
        Bundle bundle = new Bundle();
        bundle.putString("data_flowKey", presenter.getIdString());
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtras(bundle);
        startIntent(context, null, intent);
    }

    /**
     * 浏览历史记录详情
     */
    public static void showHistoryItem(Context context, HistoryDBEntity historyDBEntity) {
        // A null record does nothing; otherwise only the record's date id travels in the bundle.
        if (historyDBEntity == null) return;
        Bundle bundle = new Bundle();
        bundle.putLong("history_item_dataid",historyDBEntity.getDateId());
        Intent intent = new Intent(context ,HistoryItemActivity.class);
        intent.putExtras(bundle);
        startIntent(context,null,intent);
    }

    public static void startCamera(Context context, View view) {
        // Quota check first: when the feature cannot be used, the quota message is shown on the
        // top activity and the camera is not opened.
        if (!UserController.getInstance().canUseFeature()) {
            Activity act = ActivityStack.getInstance().getTopActivity();
            UserController.getInstance().showQuotaExhausted(act);
            return;
        }
        Intent intent = new Intent(context, CameraActivity.class);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 启动跳转Activity
     * @param context   上下文，为空时使用全局上下文
     * @param view      未使用
     * @param intent
     */
    public static void startIntent(Context context, View view, Intent intent) {
        // A null context falls back to the application instance, which is not an Activity and so
        // takes the NEW_TASK branch below.
        if (context == null) {
            context = MainApplication.getInstance();
        }

        if (context instanceof Activity) {
            //有上下文，直接跳转
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and this branch applies no transition animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * 启动跳转Activity
     * @param activity   不能为空 作为上下文
     * @param view      未使用
     * @param intent
     */
    public static void startIntentAnim(Activity activity, View view, Intent intent) {
        // The options bundle carries a scene transition built from TransitionPairs; activity must
        // be non-null because it is dereferenced at once.
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                TransitionPairs.buildTransitionPairs(activity, false)).toBundle());
    }
    /**
     * 用Webview查看网页
     * @param url 需要访问的网页的url
     */
    public static void startWebActivity(Activity activity, String url) {
        // A null activity means nothing is started.
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void toCropPageAgain(Context context, ImagePresenter presenter) {
        if (presenter == null) {
            return;
        }
        // Reuses the existing presenter with its corners; the mode is set to 3. The presenter is
        // not registered again here.
        presenter.setMode(3);
        Bundle bundle = new Bundle();
        bundle.putString("data_flowKey", presenter.getIdString());
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtras(bundle);
        // The same two-way launch as startIntent, written inline; the animation is applied only
        // when the context is an Activity.
        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
        }
    }

    /**
     * 相册
     */
    public static boolean toCropPageFromAblum(Context context, View view, Photo photo, int mode){
        // Two gates run before any work. First the stored history count is compared with the daily
        // limit: a limit of 5 with 5 records saved shows the VIP dialog and returns false. Then
        // canUseFeature is checked. The boolean tells the caller whether CropActivity was started.
        int count = HistoryDBManager.getInstance().getCount();
        int daylimit =  UserController.getDailyLimit();
        if (daylimit <= count) {
            Dialogs.showVipDialog();
            return false;
        }
        if (!UserController.getInstance().canUseFeature()) {
            Activity act = ActivityStack.getInstance().getTopActivity();
            UserController.getInstance().showQuotaExhausted(act);
            return false;
        }
        ImgResultWrapper imgResultWrapper = createImgEntity(photo);
        ImagePresenter presenter = new ImagePresenter(imgResultWrapper, mode);
        presenter.loadThumb();
        // Corner detection runs only for modes 0 and 1; any other mode just loads the thumbnail
        // before registration.
        if (mode == 0 || mode == 1) {
            presenter.onResume();
            presenter.findPoints();
        }
        CallbackRegistry.getInstance().register(presenter.getIdString(), presenter);

        Bundle bundle = new Bundle();
        bundle.putString("data_flowKey", presenter.getIdString());
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtras(bundle);

        boolean isActivity = context instanceof Activity;
        if (isActivity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
        }
        // true means the presenter was registered and CropActivity launched.
        return true;
    }

    /**
     * 相机
     */
    public static void toCropPageFromCamera(Context context,String filepath,String url) {
        // Same quota gate as startCamera; nothing is built when it fails.
        if (!UserController.getInstance().canUseFeature()) {
            Activity act = ActivityStack.getInstance().getTopActivity();
            UserController.getInstance().showQuotaExhausted(act);
            return;
        }
        // The Photo timestamp is in seconds: currentTimeMillis / 1000 turns 12,345 ms into 12. The
        // camera path always uses mode 1.
        ImgResultWrapper imgResultWrapper = createImgEntity(new Photo(filepath,url, System.currentTimeMillis() / 1000, 0, "image/jpeg"));
        ImagePresenter presenter = new ImagePresenter(imgResultWrapper, 1);
        presenter.loadThumb();
        presenter.onResume();
        presenter.findPoints();
        CallbackRegistry.getInstance().register(presenter.getIdString(), presenter);
        Bundle bundle = new Bundle();
        bundle.putString("data_flowKey", presenter.getIdString());
        Intent intent = new Intent(context ,CropActivity.class);
        intent.putExtras(bundle);
        startIntent(context,null,intent);
    }

    /**
     * 跳转到结果页面
     * @param act 当前上下文（跳转要用，也是动画过渡界面）
     */
    public static void toResultPageWithFlowKey(FragmentActivity act, final String flowKey) {
        // The Intent is built and started only inside onGranted, so the result page opens after
        // storage permission is granted.
        PermissionUtils.requestStoragePermission(act, new PermissionUtils.SimplePermissionCallback() {
            @Override
            public void onGranted(String name) {
                super.onGranted(name);
                Bundle bundle = new Bundle();
                bundle.putString("data_flowKey", flowKey);
                Intent intent = new Intent(act, ResultActivity.class);
                intent.putExtras(bundle);
                startIntent(act, null, intent);
            }
        });
    }

    public static void toVipPage(Activity activity) {
        // A null activity means nothing is started.
        if (activity == null){
            return;
        }
        activity.startActivity(new Intent(activity, VipActivity.class));
    }

    /**
     * Counterpart of createImgEntity(Photo): srcPhoto stays null and the history record becomes
     * the image source.
     */
    public static ImgResultWrapper createImgEntity(HistoryDBEntity historyDBEntity) {
        ImgResultEntity imgResultEntity = new ImgResultEntity();
        imgResultEntity.setHistoryDBEntity(historyDBEntity);
        ImgResultWrapper imgResultWrapper = new ImgResultWrapper();
        imgResultWrapper.setEntity(imgResultEntity);
        return imgResultWrapper;
    }

    /**
     * 预览图片
     *
     * @param photoPath 需要预览的图片路径
     */
    public static void previewImg(Activity context, String photoPath) {
        // The path goes under its own key, so PreviewActivity can receive a cache id, a Photo or a
        // path, depending on which preview method was called.
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("PreviewActivity_path", photoPath);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay);
    }
}
