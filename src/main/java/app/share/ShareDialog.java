/*
 * Bottom-sheet dialog that holds a set of file paths and, on a tap, either hands them to a sharing
 * channel through ShareHelper (via onShare) or runs a save, PDF or print action (via onClick).
 * setFilePaths must be called before the user taps, because both handlers reject a null or empty
 * array with a warning. Every handled tap ends in dismiss(), which clears context, contentView and
 * filePaths, so work that outlives the tap reads local copies.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.privacy.ActivityStack;
import app.privacy.PermissionUtils;
import app.privacy.TipDialogs;
import e.f.b.task.Task;
import e.f.b.task.ThreadPoolManager;
import app.util.LoadingHelper;
import app.pdf.PdfMaker;
import app.print.PrintHelper;
import app.storage.ImageFiles;

import com.telsavan.sharelib.widget.ShareItemsView;

import java.util.Map;

/**
 * 分享弹窗
 */
public class ShareDialog extends BottomSheetDialog implements ShareItemsView.OnShareItemsViewListener, View.OnClickListener {

    /**
     * Set in initView and nulled by dismiss(); the album save reads it through a local copy, and
     * getContext exposes it.
     */
    public Context context;
    public View contentView;
    public TextView titleView;
    public LinearLayout otherContainer;

    /**
     * Null until setFilePaths runs and again after dismiss(); both tap handlers treat null or
     * empty as invalid.
     */
    public String[] filePaths;


    public ShareDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void dismiss() {
        // After the sheet closes, the held references are dropped, so getContext and getFilePaths
        // return null from then on.
        super.dismiss();
        this.context = null;
        this.contentView = null;
        this.filePaths = null;
    }

    /**
     * Owner activity is only present if setOwnerActivity was called; the fallback can still yield
     * null, which onShare checks before use.
     */
    public Activity getActivity(){
        // 默认为顶层Activity
        Activity activity = getOwnerActivity();
        if(activity == null){
            activity = ActivityStack.getInstance().getTopActivity();
        }
        return activity;
    }

    @Override
    public void onClick(View v) {
        // This guard runs before the id dispatch, so no action starts without at least one path;
        // unlike the guard in onShare, it leaves the sheet open.
        if(this.filePaths == null || this.filePaths.length <= 0){
            TipDialogs.showWarning("文件无效，请退出重试");
            return;
        }
        int id = v.getId();
        // dismiss() below clears the fields, so the later callbacks read these copies.
        final String[] paths = this.filePaths;
        final Context ctx = this.context;
        if(id == ShareItemsResIds.iiv_dialog_sharebottom_album){
            // The cast requires the current activity to be a FragmentActivity. Each path is copied
            // to the gallery in order, and one success tip follows the loop, only after permission
            // is granted.
            PermissionUtils.requestStoragePermission((FragmentActivity) getActivity(), new PermissionUtils.SimplePermissionCallback() {
                @Override
                public void onGranted(String permission) {
                    super.onGranted(permission);
                    for (String filePath : paths) {
                        ImageFiles.copyToGallery(ctx, filePath, null);
                    }
                    TipDialogs.showSuccess("成功保存到相册");
                }

            });
        }else if(id == ShareItemsResIds.iiv_dialog_sharebottom_pdf){
            // Builds an explicit intent from a package and class name and passes the path array as
            // a String[] extra; this.filePaths is still set here because dismiss() runs
            // afterwards.
            Intent intent = new Intent();
            // 设置要跳转的Activity的组件名称
            intent.setComponent(new ComponentName("com.ms.scanner", "com.ms.scanner.ui.pdf.PdfActivity"));
            // 传递图像路径数组的对象
            intent.putExtra("img_path_array_data", filePaths);
            // 启动Activity
            getActivity().startActivity(intent);
        }else if(id == ShareItemsResIds.iiv_dialog_sharebottom_print){
            // The PDF is built from the copied paths on a pool thread, and the loading indicator
            // is dismissed from that thread once printPdf returns.
            LoadingHelper.show(getActivity());
            ThreadPoolManager.getInstance().execute(new Task() {
                @Override
                public void run() {
                    PrintHelper.printPdf(getActivity(), PdfMaker.createPdfFromPaths("", paths));
                    LoadingHelper.dismiss();
                }
            });
        }

        // 默认关闭面板
        dismiss();
    }

    /**
     * Called once from the constructor, so listeners are in place before the sheet can be shown;
     * the title and extra-action container are forced visible.
     */
    public final void initView(Context context) {
        this.context = context;
        this.contentView = getLayoutInflater().inflate(ShareLayouts.dialog_sharebottom, null);

        setContentView(this.contentView);
        // 让弹窗外层背景透明
        ((View) contentView.getParent()).setBackgroundColor(ContextCompat.getColor(context, ShareColors.transparent));
        ShareItemsView shareItemsView = contentView.findViewById(ShareItemsResIds.siv_sharedialog);
        shareItemsView.setOnShareItemsViewListener(this);

        this.titleView = findViewById(ShareItemsResIds.tv_sharedialog_otherTitle);
        this.otherContainer = findViewById(ShareItemsResIds.ll_sharedialog_otherContainer);
        contentView.findViewById(ShareItemsResIds.iiv_dialog_sharebottom_album).setOnClickListener(this);
        contentView.findViewById(ShareItemsResIds.iiv_dialog_sharebottom_pdf).setOnClickListener(this);
        contentView.findViewById(ShareItemsResIds.iiv_dialog_sharebottom_print).setOnClickListener(this);

        titleView.setVisibility(View.VISIBLE);
        otherContainer.setVisibility(View.VISIBLE);
    }


    /**
     * 显示弹窗
     */
    public static ShareDialog showShareDialog(Context context, Map<String, String> where, String... path) {
        ShareDialog dialog = new ShareDialog(context);
        // Paths are set before show(), so no tap can reach the handlers before the array is
        // present.
        dialog.setFilePaths(path).show();
        return dialog;
    }

    public ShareDialog setFilePaths(String... filePaths) {
        // Stores the varargs array reference itself, with no copy, and returns this for chaining.
        this.filePaths = filePaths;
        return this;
    }

    // 获取文件列表
    public static String[] getFilePaths(ShareDialog shareDialog) {
        return shareDialog.filePaths;
    }

    // 获取上下文
    public static Context getContext(ShareDialog shareDialog) {
        return shareDialog.context;
    }


    @Override
    public void onShare(String itemId) {
        // Unlike the guard in onClick, this one also closes the sheet.
        if(this.filePaths == null || this.filePaths.length <= 0){
            TipDialogs.showWarning("文件无效，请退出重试");
            dismiss();
            return;
        }

        // Each channel needs an Activity to start its intent; with none, the sheet just closes.
        Activity activity = getActivity();
        if(activity == null){
            dismiss();
            return;
        }

        // Each recognised id from ShareItemsView maps to one ShareHelper call; "mail" and unknown
        // ids share nothing and go straight to dismiss().
        switch (itemId) {
            case "weixin":
                // 分享到微信
                ShareHelper.shareToWeChat(activity, filePaths);
                break;
            case "qq":
                // 分享到QQ
                ShareHelper.shareToQq(activity, filePaths);
                break;
            case "mail":
                break;
            case "other":
                // 其他
                ShareHelper.shareToSystem(activity, filePaths);
                break;
            case "dingding":
                // 钉钉
                ShareHelper.shareToDingTalk(activity, filePaths);
                break;
            case "feishu":
                // 飞书
                ShareHelper.shareToLark(activity, filePaths);
                break;
            default:
                break;
        }

        // 默认关闭面板
        dismiss();
    }


}
