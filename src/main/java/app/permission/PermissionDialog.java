/*
 * Builds a full-screen permission explanation dialog pinned to the top of the window, filling its
 * title and message from a PermissionPrompt.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.LoadingLayouts;
import app.core.LoadingResIds;
import app.StyleIds;

public class PermissionDialog extends Dialog {
    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static PermissionDialog createTopDialog(Context context, PermissionPrompt tip) {
        // The theme resource sets the dialog's look; views are looked up by id after
        // setContentView, which must come first.
        PermissionDialog dialog = new PermissionDialog(context, StyleIds.MSPermissionTopDialog);
        dialog.setContentView(LoadingLayouts.ms_permission_dialog_style_top);
        ((TextView) dialog.findViewById(LoadingResIds.ms_dialog_message)).setText(tip.message);
        ((TextView) dialog.findViewById(LoadingResIds.ms_dialog_title)).setText(tip.title);

        dialog.setCanceledOnTouchOutside(true);
        // Because the window is sized to fill the screen, a touch anywhere on the root view
        // dismisses the dialog; returning false leaves the touch event unconsumed.
        dialog.findViewById(LoadingResIds.rootView).setOnTouchListener((view, motionEvent) -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return false;
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
