/*
 * Leaves every page unchanged. Only for positions in (-1, 1] does it classify the swipe as 1, 0 or
 * -1, e.g. 0.3, 0 and -0.5 respectively.
 */
package app.history;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 页面变换：只在 (-1, 1] 区间内计算滑动方向，目前不应用任何变换。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (!(position <= -1) && position <= 1) {
            int direction = position > 0 ? 1 : position == 0 ? 0 : -1;
        }
    }
}
