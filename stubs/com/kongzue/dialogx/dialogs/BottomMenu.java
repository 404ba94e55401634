// Stand-in for DialogX's BottomMenu (com.kongzue.dialogx.dialogs), not served by the registry: a list
// of items with icons at the bottom of the top activity; an item's listener returning true keeps it
// open.
package com.kongzue.dialogx.dialogs;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnIconChangeCallBack;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

public class BottomMenu extends BaseDialog {
    protected CharSequence[] menuList = new CharSequence[0];
    protected OnIconChangeCallBack<BottomMenu> onIconChangeCallBack;
    protected OnMenuItemClickListener<BottomMenu> onMenuItemClickListener;

    public static BottomMenu build() {
        return new BottomMenu();
    }

    public BottomMenu setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BottomMenu setMenuList(CharSequence[] menuList) {
        this.menuList = menuList;
        return this;
    }

    public BottomMenu setOnIconChangeCallBack(OnIconChangeCallBack<BottomMenu> onIconChangeCallBack) {
        this.onIconChangeCallBack = onIconChangeCallBack;
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener<BottomMenu> onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
        return this;
    }

    /**
     * Builds a plain white list with no drag-down to close, unlike DialogX's BottomMenu, which can
     * be swiped down to dismiss.
     */
    @Override
    protected View createView(Activity a) {
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(a, 8), 0, dp(a, 8));
        box.setBackgroundColor(0xFFFFFFFF);
        TypedArray pressed = a.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        for (int i = 0; i < menuList.length; i++) {
            int index = i;
            CharSequence text = menuList[i];
            TextView item = MessageDialog.text(a, text, 16, 0xFF222222);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(a, 20), dp(a, 14), dp(a, 20), dp(a, 14));
            item.setBackground(pressed.getDrawable(0));
            int icon = onIconChangeCallBack == null ? 0 : onIconChangeCallBack.getIcon(this, i, text.toString());
            item.setCompoundDrawables(MessageDialog.icon(a, icon), null, null, null);
            item.setCompoundDrawablePadding(dp(a, 12));
            item.setOnClickListener(v -> {
                if (onMenuItemClickListener == null || !onMenuItemClickListener.onClick(this, text, index)) dismiss();
            });
            box.addView(item);
        }
        pressed.recycle();
        return box;
    }

    @Override
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
