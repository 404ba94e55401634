/*
 * Shows a bottom sheet where the user trades 400 points for a day of membership tomorrow.
 * onCreateView inflates the layout, initViews binds the score text and one task item and fills in
 * tomorrow's date, and updateState reads the current total from AdRewardStore to enable or disable
 * the item. The dialog is the item's click listener. A click on that item passes 400 to
 * AdRewardStore.onExchangeResult, shows a success tip, and closes the sheet.
 */
package app.score.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ms.scanner.R;
import com.ms.scanner.widget.AdTaskView;

import app.privacy.TipDialogs;
import app.settings.AdRewardStore;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScoreExchangeDialog extends BottomSheetDialogFragment implements AdTaskView.TaskClickListener {
    public TextView scoreText;
    public AdTaskView adTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the AppBottomSheet theme
        // applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taskscoreexchange, container, false);
        // initViews must run before updateState, which uses scoreText without a null check.
        initViews(view);
        updateState();
        return view;
    }

    public final void initViews(View view) {
        scoreText = view.findViewById(R.id.tv_taskscoreexchange_score);
        adTask = view.findViewById(R.id.atv_taskscoreexchange_item1);

        adTask.setTitle("次日会员-消耗400积分");
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries into the month and year at their ends, so the text always
        // names the next calendar day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long time = calendar.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        adTask.setDesc("您将在" + format.format(time) + "（明日）获得一整天的会员特权");
        adTask.setInDialog(true);
        adTask.setTaskClickListener(this);
    }


    public final void updateState() {
        int total = AdRewardStore.getInstance().getAdTotal();
        scoreText.setText("当前积分：" + total);
        if(adTask != null){
            // The threshold equals the exchange cost. A total of 400 enables the item, while 399
            // disables it and the tip reports 399.
            if(total >= 400){
                adTask.setAdTaskEnable(true);
                adTask.setBtnText("兑换");
                adTask.setClickTips("");
                adTask.setBackgroundStatus(1);
            }else {
                adTask.setAdTaskEnable(false);
                adTask.setBtnText("积分不足");
                adTask.setClickTips("本奖励需要400积分，当前积分是" + total + "，积分不足。");
                adTask.setBackgroundStatus(0);
            }
        }
    }

    @Override
    public void onTaskClick(AdTaskView atv) {
        // The id check limits the exchange to the one bound item.
        if(atv.getId() == R.id.atv_taskscoreexchange_item1){
            AdRewardStore.getInstance().onExchangeResult(400);
            TipDialogs.showInfo("明日会员-兑换成功").show();
            // dismissAllowingStateLoss closes the sheet even after its state has been saved, where
            // a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }
}
