/*
 * Writes a bitmap as an 80-quality JPEG into a subfolder of the app cache, reports through an
 * optional SaveCallback, and returns the file or null. saveImage screens out a null bitmap and
 * defers to saveJpeg. getPdfDir builds and creates the pdf folder that ImageFiles.getSubDirPath
 * nests under.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.image.callback.SaveCallback;
import app.image.util.FileNameUtils;

public class ImageSaver {

    public static String getPdfDir(Context context) { //PDF 路径
        String cacheDir = StoragePaths.getAppCacheDir(context);
        // The pdf folder sits directly under the cache MsDirectory root, for example
        // cache/MsDirectory/pdf.
        File file = new File(cacheDir + File.separator + "pdf");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存图片到文件夹
     *
     * @param context 上下文
     * @return 保存的文件，失败为 null
     */
    public static File saveJpeg(Context context, String dirName, String name, Bitmap bitmap, SaveCallback cb) {
        boolean isSave = false;
        File file = null;

        String saveDir = StoragePaths.getAppCacheSubDir(context, dirName);
        File dir = new File(saveDir);
        // getAppCacheSubDir has already run mkdirs, so exists() usually decides this; mkdir alone
        // would fail if a parent were missing.
        if (dir.exists() || dir.mkdir()) {

            String justName = FileNameUtils.toJpgName(name);
            file = new File(dir, justName);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // A false result from compress reports code 1000 and makes the method return null.
                isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();

                if (cb != null) {
                    if (isSave) {
                        cb.onSuccess(file);
                    } else {
                        cb.onError(1000, "压缩错误");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                if (cb != null) {
                    cb.onError(1001, e.getLocalizedMessage());
                }
                // An IOException reports 1001 with the exception's localized message and returns
                // null.
                return null;
            }
        } else {
            if (cb != null) {
                cb.onError(1001, "创建文件夹失败");
            }
        }
        return isSave ? file : null;
    }

    /**
     * 保存图片到文件夹
     *
     * @param context 上下文
     * @return 保存的文件，失败为 null
     */
    public static File saveImage(Context context, String dirName, String name, Bitmap bitmap, SaveCallback cb) {
        if (bitmap == null) {
            return null;
        }
        return saveJpeg(context, dirName, name, bitmap, cb);
    }
}
