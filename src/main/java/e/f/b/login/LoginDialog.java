/*
 * Bottom sheet that offers three login types and reports the one tapped to a LoginTypeListener as
 * "weixin", "qq" or "phone", passing itself so the listener can dismiss it. A title can be set
 * before or after the view exists: setTitle stores it and, once bindViews has found the title
 * view, also shows it.
 */
package e.f.b.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.core.AppStyles;
import app.core.LoadingLayouts;
import app.core.LoadingResIds;
import app.privacy.StringUtils;

public class LoginDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public TextView titleView;
    /**
     * Receives the chosen login type; set through setLoginTypeListener and may be null.
     */
    public LoginTypeListener listener;
    public String title;

    public interface LoginTypeListener {
        void onLoginTypeSelected(LoginDialog dialog, String loginType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be applied before the dialog is built.
        setStyle(STYLE_NORMAL, AppStyles.AppBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LoadingLayouts.fragment_dialog_bottomlogintype, container, false);
        setupDialog();
        bindViews(v);
        return v;
    }

    public final void bindViews(View v) {
        titleView = v.findViewById(LoadingResIds.tv_bottomlogintype_title);
        // Reapplies a title that was set before the view existed.
        setTitle(title);
        v.findViewById(LoadingResIds.tv_bottomlogintype_wx).setOnClickListener(this);
        v.findViewById(LoadingResIds.tv_bottomlogintype_qq).setOnClickListener(this);
        v.findViewById(LoadingResIds.tv_bottomlogintype_phone).setOnClickListener(this);
    }

    public final void setupDialog() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener, taps do nothing and the sheet stays open.
        if (listener != null) {
            if (id == LoadingResIds.tv_bottomlogintype_wx) {
                listener.onLoginTypeSelected(this, "weixin");
            } else if (id == LoadingResIds.tv_bottomlogintype_qq) {
                listener.onLoginTypeSelected(this, "qq");
            } else if (id == LoadingResIds.tv_bottomlogintype_phone) {
                listener.onLoginTypeSelected(this, "phone");
            }
        }
    }

    public void setLoginTypeListener(LoginTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Blank titles are ignored, leaving any earlier title in place.
     */
    public void setTitle(String title) {
        if (StringUtils.isBlank(title)) {
            return;
        }
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
