/*
 * Loads the image flow for the crop screen and keeps the screen in step with it. The constructor
 * looks the flow up by the key in the screen's extras and closes the screen when none is found.
 * Otherwise it shows a loading indicator and listens to the flow. Each flow update goes through
 * updateFromFlow, which posts the bitmap and the first corners to the main thread. Select-all,
 * rotation and confirmation from the activity are applied to the flow and mirrored in the view.
 * The listener is removed when the activity is destroyed.
 */
package com.ms.scanner.ui.crop;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;

import app.core.MainApplication;
import app.image.model.ImgResultWrapper;
import app.image.process.CallbackRegistry;
import app.image.process.ImagePresenter;
import app.image.process.StatusListener;
import app.imageedit.ImageEditView;
import app.privacy.DebugLog;
import app.privacy.PointUtils;
import app.util.LoadingHelper;

import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.base.BaseActivityViewController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class CropViewController extends BaseActivityViewController implements StatusListener {

    public ImageEditView view;

    /**
     * The flags are set inside the posted runnables, after which updateFromFlow skips showing the
     * corners or the bitmap again.
     */
    public AtomicBoolean flowRegistered = new AtomicBoolean(false);
    public AtomicBoolean bitmapShown = new AtomicBoolean(false);
    public AtomicBoolean selectAllMode = new AtomicBoolean(false);

    /**
     * Corners saved when switching to select-all and restored when switching back.
     */
    public Point[] cropPoints;
    public ImagePresenter flow;
    public ImgResultWrapper flowData;

    // 加载控制
    public CropViewController(ImageEditView view) {
        // The view also serves as the activity host whose lifecycle this controller observes.
        super(view);

        this.view = view;

        if (!loadFlow()) {
            // Returning here leaves no listener registered and no loading indicator shown.
            view.close();
            return;
        }

        // Dismissed by updateFromFlow once the flow has corners to show.
        LoadingHelper.show(view.getBaseActivity());

        if (flow != null) {
            flow.addListener(this);
        }
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();

        if (flow != null) {
            flow.removeListener(this);
        }
    }

    public final boolean loadFlow() {
        // 加载数据
        Bundle dataBundle = view.getExtras();
        if (dataBundle != null && dataBundle.containsKey("data_flowKey")) {
            String flowKey = dataBundle.getString("data_flowKey");
            // The key refers to a flow kept in CallbackRegistry, and a missing entry closes the
            // screen.
            flow = (ImagePresenter) CallbackRegistry.getInstance().lookup(flowKey);
            if (flow == null) {
                return false;
            }
            flowData = flow.getWrapper();
        }
        // Without extras or the key there is no flow either, and the screen closes.
        if (flow == null) {
            return false;
        }

        int mode = flow.getMode();
        // Modes outside 0 to 3 keep the label from the layout.
        switch (mode) {
            case 0:
                view.setReselectLabel("重选");
                break;
            case 1:
                view.setReselectLabel("重拍");
                break;
            case 2:
                view.setReselectLabel("取消");
                break;
            case 3:
                view.setReselectLabel("返回");
                break;
        }

        return true;
    }

    public void toggleSelectAll() {
        if (selectAllMode.get()) {
            selectAllMode.set(false);
            view.showCorners(cropPoints, selectAllMode.get());
        } else {
            // Saves the current corners so a second tap restores them. For example, an 800x600
            // bitmap then selects (0,0), (800,0), (800,600), (0,600).
            cropPoints = view.getCorners();
            // The whole of the bitmap the view shows: it stays unrotated while the view turns.
            Bitmap shown = view.getBitmap();
            Point[] fullPoints = PointUtils.toPoints(new int[]{0, 0, shown.getWidth(), 0, shown.getWidth(), shown.getHeight(), 0, shown.getHeight()});
            selectAllMode.set(true);
            view.showCorners(scalePoints(fullPoints, 1.0f), selectAllMode.get());
        }
    }

    public void confirmCrop() {
        Point[] src = view.getCorners();
        // Corners are mapped through rotatePoints with the view's target angle and the unrotated
        // bitmap size and stored as thumb points. They are then converted with the flow's scale
        // ratio into the source points.
        Point[] points = PointUtils.rotatePoints(src,
                view.getRotation(),
                view.getBitmap().getWidth(),
                view.getBitmap().getHeight());
        flowData.setThumbPoints(points);
        int[] srcPoints = PointUtils.toIntArray(points, flow.getScaleRatio());
        flow.getWrapper().setSrcPoints(srcPoints);
        ActivityRouter.cropToEdit(view.getBaseActivity(), flow);
    }

    @Override
    public void onWrapperChanged(ImgResultWrapper wrapper) {
        updateFromFlow(wrapper);
    }

    @Override
    public void onStatus(String status, ImgResultWrapper wrapper, Object... args) {
        updateFromFlow(wrapper);
    }

    public final void updateFromFlow(ImgResultWrapper wrapper) {

        // 显示原图
        if (!bitmapShown.get() && wrapper.getSrcThumbBitmap() != null && !wrapper.getSrcThumbBitmap().isRecycled()) {
            // View work is posted to the main handler, so it runs on the UI thread whatever thread
            // the callback came on.
            MainApplication.getHandler().post(() -> {
                view.showBitmap(wrapper.getSrcThumbBitmap(),true);
                bitmapShown.set(true);
            });
        }

        // 登记可操作的流程
        if (!flowRegistered.get() && wrapper.getThumbPoints() != null) {
            MainApplication.getHandler().post(() -> {
                DebugLog.logFailure("CropViewController", "registerFlow = " + Arrays.toString(wrapper.getThumbPoints()));
                // Showing the first corners also ends the loading started in the constructor.
                view.showCorners(scalePoints(wrapper.getThumbPoints(), 1.0f), selectAllMode.get());
                flowRegistered.set(true);
                LoadingHelper.dismiss();
            });
        }
    }

    public final Point[] scalePoints(Point[] points, float scale) {
        if (points == null) {
            return null;
        }
        // A scale of 1 returns the same array, not a copy. Any other scale builds exactly four new
        // points with truncation, e.g. (101, 51) at 0.5 gives (50, 25), so the input needs at
        // least four points.
        if (scale == 1) {
            return points;
        }
        return new Point[] {
                new Point((int) (points[0].x * scale), (int) (points[0].y * scale)),
                new Point((int) (points[1].x * scale), (int) (points[1].y * scale)),
                new Point((int) (points[2].x * scale), (int) (points[2].y * scale)),
                new Point((int) (points[3].x * scale), (int) (points[3].y * scale)),
        };
    }

    public void rotate(int degrees) {
        // The flow's thumbnail and source are rotated by the same angle before the view animates
        // by it.
        flow.rotateThumb(degrees);
        flow.rotateSource(degrees);
        view.rotateBy(degrees);
    }

    public void release() {

    }
}
