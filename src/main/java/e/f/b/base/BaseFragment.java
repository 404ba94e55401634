/*
 * Base fragment that inflates the layout named by getLayoutId, registers with the event bus and
 * then calls initViews; it unregisters when its view is destroyed, and subclasses receive Params
 * events through onMessageEvent.
 */
package e.f.b.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.builder.Params;
import app.privacy.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is set before initViews runs, so findView already works inside initViews.
        rootView = inflater.inflate(getLayoutId(), container, false);
        EventBusUtils.registerIfNotRegistered(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregisterIfRegistered(this);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Params event) {
    }

    /**
     * Returns null for NO_ID or when no view has been created yet; the result is cast to whatever
     * view type the caller assigns it to.
     */
    public final <T extends View> T findView(@IdRes int viewId) {
        return viewId != View.NO_ID && rootView != null ? rootView.findViewById(viewId) : null;
    }
}
