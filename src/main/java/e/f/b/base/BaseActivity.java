/*
 * Base screen setup for subclasses: on creation it registers with the event bus, forces portrait,
 * sets the status bar style and installs Fresco-based shared element transitions. On destruction
 * it unregisters from the event bus. Subclasses can override onMessageEvent to receive Params
 * events on the main thread, and can call setTopView to size a spacer to the status bar.
 */
package e.f.b.base;

import android.app.SharedElementCallback;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import app.builder.Params;
import app.privacy.EventBusUtils;
import app.privacy.StatusBarUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends androidx.fragment.app.FragmentActivity {

    public void setStatusBarDark(boolean dark) {
        StatusBarUtils.setStatusBarStyle(this, true, dark);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBusUtils.registerIfNotRegistered(this);
        super.onCreate(savedInstanceState);
        lockPortrait();
        setStatusBarDark(false);
        initSharedElements();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregisterIfRegistered(this);
        super.onDestroy();
    }

    /**
     * The empty subscriber gives this class a Subscribe method, which EventBus requires of every
     * object it registers; subclasses override it to handle Params events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Params event) {
    }

    /**
     * Called from onCreate. The exit callback makes every shared element visible again once the
     * transition ends. Both the enter and return transitions use Fresco's DraweeTransition with
     * center crop at both ends, so images keep that scale while they move.
     */
    public final void initSharedElements() {
        // 共享元素动画结束后恢复其可见性
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                for (View sharedElement : sharedElements) {
                    sharedElement.setVisibility(View.VISIBLE);
                }
            }
        });
        getWindow().setSharedElementEnterTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
        getWindow().setSharedElementReturnTransition(com.facebook.drawee.view.DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
    }

    public final void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sets the height of v to the status bar height, so v must already have layout params, for
     * example from being inflated inside a parent.
     */
    public void setTopView(View v) {
        //获取布局参数
        ViewGroup.LayoutParams params = v.getLayoutParams();
        //获取状态栏高度
        int statusBarHeight = StatusBarUtils.getStatusBarHeight();
        //将高度设为状态栏高度
        params.height = statusBarHeight;
        v.setLayoutParams(params);
    }
}
