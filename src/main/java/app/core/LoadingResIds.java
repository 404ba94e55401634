/*
 * Re-exposes generated view ids from R, grouped by the layouts in LoadingLayouts: the privacy
 * dialog's two links, the permission dialog's title and message, the login root, the title and
 * three choices of the login-type sheet, and the loading dialog's view. The values are the R ints
 * themselves, so findViewById works with either name.
 */
package app.core;

import com.ms.scanner.R;

/** View ids of the dialogs. */
public final class LoadingResIds {
    public static final int tv_dialog_privacy_personal = R.id.tv_dialog_privacy_personal;
    public static final int tv_dialog_privacy_policy = R.id.tv_dialog_privacy_policy;
    public static final int ms_dialog_message = R.id.ms_dialog_message;
    public static final int ms_dialog_title = R.id.ms_dialog_title;
    public static final int rootView = R.id.rootView;
    public static final int tv_bottomlogintype_title = R.id.tv_bottomlogintype_title;
    public static final int tv_bottomlogintype_wx = R.id.tv_bottomlogintype_wx;
    public static final int tv_bottomlogintype_qq = R.id.tv_bottomlogintype_qq;
    public static final int tv_bottomlogintype_phone = R.id.tv_bottomlogintype_phone;
    public static final int skv_loading_loading = R.id.skv_loading_loading;
}
