/*
 * Shared flow for sending files to another app. shareFiles checks the input and the first file,
 * asks the subclass whether its target is available, builds a SEND or SEND_MULTIPLE intent
 * carrying file URIs, types it from the first file, and aims it at the subclass's package and
 * optional activity. The intent is started only if some activity resolves it. Subclasses supply
 * the three abstract hooks and may override any step.
 */
package app.share.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.privacy.TipDialogs;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseShareHandler {

    /**
     * A null or empty package leaves the intent unaimed; a package alone restricts it to that app;
     * a package plus an activity names one exact component.
     */
    public abstract String getTargetPackage();
    public abstract String getTargetActivity();
    /**
     * When this returns false, shareFiles returns without showing a warning of its own.
     */
    public abstract boolean isAvailable();

    public void shareFiles(Activity activity, String... filePaths) {
        if(activity == null || filePaths == null || filePaths.length <= 0){
            showShareFailed();
            return;
        }
        // Only the first path must exist; in the multi-file branch, missing later paths are left
        // out, so three paths with one missing yield two URIs.
        File file = new File(filePaths[0]);
        if(!file.exists()){
            showShareFailed();
            return;
        }
        if(!isAvailable()){
            return;
        }

        Intent intent;
        if(filePaths.length == 1){
            Uri uri = getFileUri(activity, new File(filePaths[0]));
            intent = createSingleIntent();
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }else{
            // 多张多图
            ArrayList<Uri> uris = new ArrayList<>();
            for (String filePath : filePaths) {
                File f = new File(filePath);
                if (f.exists()) {
                    uris.add(getFileUri(activity, f));
                }
            }
            intent = createMultipleIntent();
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // One MIME type, taken from the first file, covers every file sent; it is null when that
        // file's extension is unknown.
        intent.setType(getMimeType(file));

        String activityName = getTargetActivity();
        String packageName = getTargetPackage();
        if(!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(packageName)) {
            intent.setComponent(new ComponentName(packageName, activityName));
        }else if(!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }

        startShareIntent(activity, intent);
    }

    public Intent createMultipleIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // setFilePaths-style replacement applies here: setFlags replaces any flags already on the
        // intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public Intent createSingleIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    public void showShareFailed(){
        showWarning("分享失败，请稍后重试");
    }

    public void startShareIntent(Activity activity, Intent intent){
        // resolveActivity returns null when no installed activity matches the action, type,
        // package and component set above.
        if (intent.resolveActivity(activity.getPackageManager()) != null) { // 解决闪退
            activity.startActivity(intent);
        }else{
            showShareFailed();
        }
    }

    public Uri getFileUri(Activity activity, File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return FileProvider.getUriForFile(activity, "com.ms.scanner" + ".fileprovider", file);
        }else{
            return Uri.fromFile(file);
        }
    }

    public void showWarning(String text){
        TipDialogs.showWarning(text);
    }

    public String getMimeType(File file){
        // This default is returned only when the file is missing; for an existing file with an
        // unknown extension, the lookup returns null instead.
        String type = "*/*";
        if(file.exists()){
            // 获取文件扩展名
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            // 通过扩展名获取文件类型
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
