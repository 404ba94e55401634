/*
 * Re-exposes generated layout ids from R for the privacy, permission, login, login-type and
 * loading dialogs. Each constant holds the same int as its R counterpart.
 */
package app.core;

import com.ms.scanner.R;

/** Layout ids of the dialogs. */
public final class LoadingLayouts {
    public static final int dialog_privacy = R.layout.dialog_privacy;
    public static final int ms_permission_dialog_style_top = R.layout.ms_permission_dialog_style_top;
    public static final int layout_user_login = R.layout.layout_user_login;
    public static final int fragment_dialog_bottomlogintype = R.layout.fragment_dialog_bottomlogintype;
    public static final int dialog_loading = R.layout.dialog_loading;
}
