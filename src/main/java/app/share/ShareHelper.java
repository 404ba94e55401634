/*
 * Static entry points for sharing: they open the share dialog, forward file paths to channel
 * handlers, pass printing through to PrintHelper, and build an email chooser. Each channel call
 * creates a fresh handler, so no state carries over between calls. The handler decides whether
 * anything opens, through its install check, the first file's existence and intent resolution.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

import app.privacy.TipDialogs;
import app.share.channel.DingTalkShareHandler;
import app.share.channel.LarkShareHandler;
import app.share.channel.QqShareHandler;
import app.share.channel.SystemShareHandler;
import app.share.channel.WeChatShareHandler;
import app.print.PrintHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareHelper {

    public static ShareDialog showShareDialog(Activity activity, Map<String, String> where, String... path){
        return ShareDialog.showShareDialog(activity, where, path);
    }

    public static void shareToLark(Activity activity, String... filePaths){
        new LarkShareHandler().shareFiles(activity, filePaths);
    }

    public static void shareToSystem(Activity activity, String... filePaths){
        new SystemShareHandler().shareFiles(activity, filePaths);
    }

    public static void shareToQq(Activity activity, String... filePaths){
        new QqShareHandler().shareFiles(activity, filePaths);
    }

    public static void shareToWeChat(Activity activity, String... filePaths){
        // With true, this handler aims at its image-share activity rather than its alternative
        // one.
        new WeChatShareHandler().setShareImage(true).shareFiles(activity, filePaths);
    }

    public static void shareToDingTalk(Activity activity, String... filePaths){
        new DingTalkShareHandler().shareFiles(activity, filePaths);
    }

    public static void printPdf(Activity activity, String path){
        PrintHelper.printPdf(activity, path);
    }

    public static void printBitmap(Activity activity, Bitmap bitmap){
        PrintHelper.printBitmap(activity, bitmap);
    }

    public static void sendEmail(Activity activity, String subject, String content){
        // Delegates to composeEmail with a fixed recipient, so callers supply only the subject and
        // body.
        composeEmail(activity, "feedback@mail.example", subject, content);
    }

    /**
     * Builds a chooser from the prepared mail intent aimed at each app that answers a mailto SENDTO
     * query, with one entry per package. For example, if [A/x, A/y, B/z] resolve, A/x becomes the
     * default and B/z is offered as an extra initial intent.
     */
    public static void composeEmail(Activity activity, String mailTo, String subject, String content){
        // With no activity there is nothing to start from, so it returns without any warning.
        if(activity == null) return;
        Uri uri = Uri.parse("mailto:" + mailTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        // These extras reach every chooser entry, because each per-package intent below is copied
        // from this one.
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        intent.putExtra(Intent.EXTRA_CC, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        PackageManager packageManager = activity.getPackageManager();

        // Matching uses a separate bare SENDTO intent for the same mailto URI, so only the action
        // and URI decide which apps answer, not the extras.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, uri), 0);
        List<String> packageNames = new ArrayList<>();
        List<Intent> customIntents = new ArrayList<>();

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                // Copying the prepared intent keeps its mailto data and extras; setClassName pins
                // the copy to that exact activity, so its chooser entry opens it directly.
                Intent customIntent = new Intent(intent).setClassName(packageName, resolveInfo.activityInfo.name);
                customIntents.add(customIntent);
            }
        }

        if (!customIntents.isEmpty()) {
            Intent defaultIntent = customIntents.remove(0); // 移除第一个Intent作为默认Intent

            Intent chooser = Intent.createChooser(defaultIntent, "选择邮箱");
            if (chooser != null) {
                // The remaining per-package intents appear as extra chooser entries; with a single
                // mail app the array is empty and only the default is offered.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, customIntents.toArray(new Parcelable[0]));
                activity.startActivity(chooser);
            } else {
                TipDialogs.showWarning("没有找到可用的邮件客户端");
            }
        }
        else{
            // Reached when no activity answers the mailto query at all.
            TipDialogs.showWarning("没有找到可用的邮件客户端");
        }
    }
}
