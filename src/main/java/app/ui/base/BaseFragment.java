/*
 * Base for fragments here that tags them with PageMarker. It finds the bottom-bar listener on the
 * host activity when that activity implements it, and otherwise falls back to ServiceLocator.
 */
package app.ui.base;

import com.ms.scanner.ui.main.MainFrameActivity;

import app.scanner.feature.ui.ServiceLocator;
import ui.mainbottom.MainBottomListener;

/**
 * 项目内 Fragment 基类。
 */
public abstract class BaseFragment extends e.f.b.base.BaseFragment implements PageMarker {

    /** 宿主 Activity 实现了 MainBottomListener 时返回它，否则从 ServiceLocator 获取 */
    public MainBottomListener getMainBottomListener() {
        // When the fragment is detached, getActivity is null, so this check fails and the
        // ServiceLocator fallback is used.
        if (getActivity() instanceof MainBottomListener) {
            return (MainBottomListener) getActivity();
        }
        return ServiceLocator.getInstance().getMainBottomListener();
    }

    public boolean isInMainFrame() {
        return getActivity() instanceof MainFrameActivity;
    }
}
