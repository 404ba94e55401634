/*
 * Binds the layout of a DialogX custom dialog that confirms a completed membership purchase.
 * onBind sets the congratulation text on the message view and makes the OK view dismiss the
 * dialog.
 */
package app.vip.dialog;

import android.view.View;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.ms.scanner.R;
import com.ms.scanner.ui.vip.VipActivity;

import com.kongzue.dialogx.interfaces.OnBindView;

//开通会员成功提示弹窗
public class VipSuccessDialog extends OnBindView<CustomDialog> {

    public VipSuccessDialog(VipActivity listener, int layoutId) {
        super(layoutId);
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        TextView title= v.findViewById(R.id.tv_taskfinish_text);
        TextView ok= v.findViewById(R.id.tv_taskfinish_ok);
        title.setText("恭喜！您已成为尊贵的会员！");
        v.findViewById(R.id.tv_taskfinish_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
