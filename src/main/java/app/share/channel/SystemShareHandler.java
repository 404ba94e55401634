/*
 * Handler for the platform share sheet. It sets no package or activity and always reports itself
 * available. shareFiles is overridden to type the intent from the first path string and to start
 * it wrapped in a chooser.
 */
package app.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

public class SystemShareHandler extends BaseShareHandler {

    @Override
    public void startShareIntent(Activity activity, Intent intent) {
        // Same resolve check as the base, but with this handler's own warning text.
        if (intent.resolveActivity(activity.getPackageManager()) != null) { // 解决闪退
            activity.startActivity(intent);
        }else{
            showWarning("未发现邮箱应用");
        }
    }

    /**
     * Reads the extension off the path as a file URI, whose escaping lets any file name through
     * (a raw path with Chinese in it gives none); returns null for an unknown extension.
     */
    public String getMimeTypeFromPath(String path) {
        // MimeTypeMap returns null for an unknown extension, so the intent type can be null here.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public String getTargetPackage() {
        return "";
    }

    @Override
    public String getTargetActivity() {
        return "";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void shareFiles(Activity activity, String... filePaths) {
        if(activity == null || filePaths == null || filePaths.length <= 0){
            showShareFailed();
            return;
        }
        // Same rules as the base: the call fails with a warning on a null activity, empty paths,
        // or a missing first file.
        File file = new File(filePaths[0]);
        if(!file.exists()){
            showShareFailed();
            return;
        }

        Intent intent;
        if(filePaths.length == 1){
            Uri uri = getFileUri(activity, new File(filePaths[0]));
            intent = createSingleIntent();
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The type is read from the path string rather than the File, and in both branches it
            // comes from the first path only.
            intent.setType(getMimeTypeFromPath(filePaths[0]));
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
            intent.setType(getMimeTypeFromPath(filePaths[0]));
        }

        // The chooser makes the user pick a target app each time, rather than any default being
        // applied.
        activity.startActivity(Intent.createChooser(intent, "分享一下"));
    }
}
