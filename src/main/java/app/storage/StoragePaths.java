/*
 * Builds MsDirectory paths under external storage, the app files directory, or the app cache
 * directory. The files and cache variants share one rule: an empty or null dirName gives the
 * MsDirectory root itself, and any other dirName is appended to it. In both variants the folder is
 * created with mkdirs before the path string is returned.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {

    /**
     * 获取 SDCard 目录
     *
     * @return 存储路径
     */
    public static String getExternalRootDir() {
        // This path is only built, never created, unlike the files and cache variants.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MsDirectory";
    }

    public static String getAppFilesDir(Context context) {
        return getAppFilesSubDir(context, "");
    }

    public static String getAppCacheDir(Context context) {
        return getAppCacheSubDir(context, "");
    }

    /**
     * 获取根目录 + SubDir（文件夹名字自动创建）
     */
    public static String getAppFilesSubDir(Context ctx, String dirName) {
        String rootFolder;
        if (TextUtils.isEmpty(dirName)) {
            rootFolder = ctx.getFilesDir() + File.separator + "MsDirectory";
        } else {
            rootFolder = ctx.getFilesDir() + File.separator + "MsDirectory" + File.separator + dirName;
        }

        File folder = new File(rootFolder);
        if (!folder.exists()) {
            // mkdirs creates missing parents, so a nested name such as scans/crop works; its
            // result is ignored, and the path is returned even if creation failed.
            folder.mkdirs();
        }
        return rootFolder;
    }

    /**
     * 存储路径 + SubDir文件夹
     */
    public static String getAppCacheSubDir(Context ctx, String dirName) {
        String rootFolder;
        if (TextUtils.isEmpty(dirName)) {
            rootFolder = ctx.getCacheDir() + File.separator + "MsDirectory";
        } else {
            rootFolder = ctx.getCacheDir() + File.separator + "MsDirectory" + File.separator + dirName;
        }

        File folder = new File(rootFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return rootFolder;
    }
}
