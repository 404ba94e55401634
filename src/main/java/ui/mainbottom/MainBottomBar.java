/*
 * Drives the main screen's bottom tab bar: it binds the album and history labels, orders the tabs
 * from the saved start page, and colours the selected tab. The constructor binds the views before
 * calling updateOrientation, which does nothing if the flex layout was not found. selectTab needs
 * a successful bind, since it uses both labels without null checks.
 */
package ui.mainbottom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.settings.AlbumSettings;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.ms.scanner.R;

public class MainBottomBar {

    public Context context;
    public FlexboxLayout mainBottomLayout;
    public TextView album;
    public TextView history;

    public MainBottomBar(Context context, View mainBottomView) {
        this.context = context;
        bindViews(mainBottomView);
        updateOrientation();
    }

    public void updateOrientation() {
        // A start page of 2 puts the history tab first; any other value puts the album tab first.
        if (null != mainBottomLayout) {
            if (AlbumSettings.getStartPage() == 2) {
                mainBottomLayout.setFlexDirection(FlexDirection.ROW_REVERSE);
            } else {
                mainBottomLayout.setFlexDirection(FlexDirection.ROW);
            }
        }
    }

    /**
     * A null root binds nothing and leaves every view field null.
     */
    public final void bindViews(View mainBottomView) {
        if (mainBottomView == null) {
            return;
        }
        mainBottomLayout = mainBottomView.findViewById(R.id.flex_main_bottom);
        ImageView albumIcon = mainBottomView.findViewById(R.id.iv_main_item_album);
        album = mainBottomView.findViewById(R.id.tv_main_item_album);
        ImageView historyIcon = mainBottomView.findViewById(R.id.iv_main_item_historylist);
        history = mainBottomView.findViewById(R.id.tv_main_item_historylist);

    }


    /**
     * Both labels are reset to grey before one is highlighted: 0 is album, 1 is history, and any
     * other value leaves both grey. Indices name tabs, not screen positions, so they stay correct
     * when ROW_REVERSE swaps the order.
     */
    public void selectTab(int position) {

        album.setTextColor(ContextCompat.getColor(context, R.color.Caaaaaa));
        history.setTextColor(ContextCompat.getColor(context, R.color.Caaaaaa));

        switch (position) {
            case 0:
                album.setTextColor(ContextCompat.getColor(context, R.color.C2eba93));
                break;
            case 1:
                history.setTextColor(ContextCompat.getColor(context, R.color.C2eba93));
                break;
            default:
                break;
        }
    }
}
