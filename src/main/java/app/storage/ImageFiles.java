/*
 * Static entry points for saving bitmaps and for listing and deleting files. Each save method
 * except saveToGallery rejects a null or recycled bitmap with error 1002 before delegating. The
 * directory variants go through MediaSaver into app files storage, optionally under a crop or
 * watermark subfolder, while the named and timestamp variants go through ImageSaver into the
 * cache. Listing walks a directory tree recursively and collects absolute file paths. The delete
 * helpers remove single files, lists of paths, or whole directory trees.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.MainApplication;
import app.privacy.StringUtils;
import app.image.callback.SaveCallback;
import app.image.save.ImageCopier;

/**
 * 文件管理类
 */
public class ImageFiles {

    /**
     * 保存信息
     */

    // 1. 默认存储路径
    public static File saveToDir(Bitmap bitmap, String dirName, String fileName, SaveCallback saveCallback) {
        // saveCallback may be null, in which case an invalid bitmap shows up only as the null
        // return.
        if (bitmap == null || bitmap.isRecycled()) {
            if (saveCallback != null) {
                saveCallback.onError(1002, "Bitmap 无效");
            }
            return null;
        }
        return MediaSaver.saveBitmap(MainApplication.getInstance(), dirName, fileName, bitmap, saveCallback);
    }

    // 2. 存储到文件夹
    public static File saveCropped(Bitmap bitmap, String dirName, String fileName, SaveCallback saveCallback) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (saveCallback != null) {
                saveCallback.onError(1002, "Bitmap 无效");
            }
            return null;
        }
        // The suffix forms a nested path such as scans/crop, which getAppFilesSubDir creates with
        // mkdirs before saveBitmapToSubDir's own mkdir check runs.
        return MediaSaver.saveBitmap(MainApplication.getInstance(), dirName + "/crop", fileName, bitmap, saveCallback);
    }

    // 3. 存储到文件夹
    public static File saveWatermarked(Bitmap bitmap, String dirName, String fileName, SaveCallback saveCallback) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (saveCallback != null) {
                saveCallback.onError(1002, "Bitmap 无效");
            }
            return null;
        }
        return MediaSaver.saveBitmap(MainApplication.getInstance(), dirName + "/watermark", fileName, bitmap, saveCallback);
    }

    /**
     * 以当前时间戳作为文件夹名称保存
     *
     * @param bitmap   bitmap对象
     * @param fileName 文件名称
     * @return 保存的文件
     */
    public static File saveWithTimestampName(Bitmap bitmap, String fileName, SaveCallback saveCallback) {
        // Each call gets a new cache folder named by the current epoch milliseconds; two calls
        // within the same millisecond share a folder.
        return saveNamedImage(bitmap, String.valueOf(System.currentTimeMillis()), fileName, saveCallback);
    }

    public static File saveNamedImage(Bitmap bitmap, String dirName, String name, SaveCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onError(1002, "Bitmap 无效");
            }
            return null;
        }
        return ImageSaver.saveImage(MainApplication.getInstance(), dirName, name, bitmap, callback);
    }

    public static File saveToFilePath(Bitmap bitmap, String filePath, SaveCallback callback) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onError(1002, "Bitmap 无效");
            }
            return null;
        }
        // Unlike the other save paths, filePath is used as given and no folder is created, so a
        // missing parent surfaces as the IOException branch of compressToFile.
        return MediaSaver.saveToFile(MainApplication.getInstance(), new File(filePath), bitmap, callback);
    }

    public static void saveToGallery(Context context, String fileName, Bitmap bitmap, SaveCallback saveCallback) {
        // This is the ImageSaver in app.image.save, not the one in this package; the fully
        // qualified name avoids the clash.
        app.image.save.ImageSaver.save(context, fileName, bitmap, saveCallback);
    }

    /**
     * 获取文件路径列表
     *
     * @param path 文件/文件夹路径
     * @return 文件路径列表
     */
    public static List<String> listFilePaths(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        // Any Throwable from the walk is caught and printed, so the caller gets the paths
        // collected before the failure, possibly an empty list.
        try {
            collectPaths(path, pathList);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return pathList;
    }

    public static void copyToGallery(Context context, String path, SaveCallback callback) {
        ImageCopier.copy(context, path, callback);
    }

    /**
     * 获取文件列表
     *
     * @param path 路径
     * @param list 接收数组
     */
    public static void collectPaths(String path, List<String> list) {
        File folder = new File(path);
        // A path that is not a directory, including one that does not exist, is added as-is, so a
        // missing path still yields one entry.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Subfolders are walked depth-first; folders themselves are never added, only
                    // the files inside them.
                    collectPaths(files[i].getPath(), list);
                } else {
                    list.add(files[i].getAbsolutePath());
                }
            }
        } else {
            list.add(folder.getAbsolutePath());
        }
    }


    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        file.delete();
    }

    public static void deleteFiles(List<String> paths) {
        if (paths == null || paths.size() <= 0) return;
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) continue;
            File file = new File(path);
            if (!file.exists()) continue;
            file.delete();
        }
    }

    public static void deleteRecursive(File fileOrFolder) {
        // Only directories are handled here, so a plain file passed in is left in place. Children
        // are removed first because File.delete removes a directory only when it is empty.
        if (fileOrFolder == null || !fileOrFolder.exists() || !fileOrFolder.isDirectory()) return;
        for (File child : fileOrFolder.listFiles()) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteRecursive(child);
            }
        }
        fileOrFolder.delete();
    }

    public static void deletePath(String path) {
        if (StringUtils.isBlank(path)) return;
        deleteFile(new File(path));
    }

    public static String getSubDirPath(Context context, String dirName) {
        // Nests dirName under the pdf folder that getPdfDir creates; the dirName folder itself is
        // not created here.
        return ImageSaver.getPdfDir(context) + File.separator + dirName;
    }
}
