/*
 * The helpers share no state and each one stands alone. Button handlers that navigate fetch the
 * top activity from ActivityStack at click time. Every button lambda returns false, which tells
 * DialogX to close the dialog after the click. The album picker is the only one that goes through
 * a FragmentManager; all the others are DialogX MessageDialogs.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.kongzue.dialogx.util.TextInfo;
import com.ms.scanner.ui.ActivityRouter;
import com.ms.scanner.ui.ad.TaskActivity;

import e.f.b.login.UserController;
import app.privacy.ActivityStack;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

/**
 * Static helpers that build the app's prompt dialogs and call show on them.
 */
public class Dialogs {

    /**
     * The dialog has three stacked buttons: ok opens the VIP page, other starts TaskActivity, and
     * cancel only closes it. The message appends the limit read from UserController at the moment
     * the dialog is built.
     */
    public static void showVipDialog(){
        MessageDialog tipDialog = new MessageDialog("提示", "已经达到能创建的最大文件数量，请先删除后再扫描，目前最大数量：" + UserController.getDailyLimit(),
                "超低价！获取尊贵会员！","我知道啦","完成广告任务！获得免费会员");
        // 1 equals LinearLayout.VERTICAL, the value the other helpers pass, so the three buttons
        // stack vertically.
        tipDialog.setButtonOrientation(1);
        tipDialog.setOkButton((dialog, v) -> {

            // The top activity is looked up when the button is pressed, not when the dialog is
            // built.
            ActivityRouter.toVipPage(ActivityStack.getInstance().getTopActivity());
            return false;
        });
        tipDialog.setCancelButton((dialog, v) -> {

            return false;
        });
        tipDialog.setOtherButton((dialog, v) -> {
            TaskActivity.start(ActivityStack.getInstance().getTopActivity());
            return false;
        });
        TextInfo btnInfo = new TextInfo();
        btnInfo.setFontColor(Color.parseColor("#EB5545"));
        btnInfo.setBold(true);
        tipDialog.setOkTextInfo(btnInfo);
        tipDialog.show();
    }
    /**
     * The selection travels in the fragment arguments under SELECT_ALBUM, the key that loadAlbums
     * reads. The listener is set directly on the instance instead of going into the arguments.
     */
    public static void showAlbumDialog(@NonNull FragmentManager fm,String selectedAlbum, AlbumBottomDialogFragment.OnAlbumSelectListener listener) {
        AlbumBottomDialogFragment dialog = new AlbumBottomDialogFragment();
        dialog.setListener(listener);

        // 传递当前选中的相册
        Bundle args = new Bundle();
        args.putString("SELECT_ALBUM", selectedAlbum);
        dialog.setArguments(args);

        // Each call adds a new fragment instance under this tag, even if one is already showing.
        dialog.show(fm, "AlbumBottomDialogFragment");
    }


    /**
     * A single-button informational dialog with no click listener attached.
     */
    public static void showPrivacyPolicy(){
        MessageDialog tipDialog = new MessageDialog("提示", "我们不会保存您的任何个人信息，仅用于开通会员时确定身份，多数情况下您无需特意注销。"+"\n"+"如需注销，请发送您的昵称、ID、注销原因、会员账单信息（仅会员需要）到邮箱：account@mail.example，我们将会在15个工作日内与您取得联系，确定身份信息是本人后完成注销操作。",
                "我知道了"
        );
        tipDialog.show();
    }

    public static void showExitConfirm(OnDialogButtonClickListener<MessageDialog> listener) {
        MessageDialog tipDialog = new MessageDialog("提示", "是否需要退出编辑",
                "确定退出", "不退出");
        tipDialog.setButtonOrientation(LinearLayout.VERTICAL);
        // Returns false whatever the listener does, so confirming always closes the dialog after
        // the listener runs.
        tipDialog.setOkButton((dialog, v) -> {
            // listener may be null. In that case confirming only returns false.
            if (listener != null) listener.onClick(dialog,v);
            return false;
        });
        tipDialog.setCancelButton((dialog, v) -> {
            return false;
        });

        // Gives the ok button the same bold, custom-coloured text as showVipDialog.
        TextInfo btnInfo = new TextInfo();
        btnInfo.setFontColor(Color.parseColor("#EB5545"));
        btnInfo.setBold(true);
        tipDialog.setOkTextInfo(btnInfo);
        tipDialog.show();
    }
}
