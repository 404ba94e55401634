/*
 * Saves bitmaps as 80-quality JPEGs under the app's files directory and announces each written
 * file to the media scanner. saveBitmap screens out a null bitmap, and saveBitmapToSubDir resolves
 * and creates the target folder and forces a jpg name. compressToFile does the write, the scanner
 * broadcast and the SaveCallback report. saveToFile skips the folder step and writes to the given
 * file directly.
 */
package app.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.image.callback.SaveCallback;
import app.image.util.FileNameUtils;

public class MediaSaver {
    public static File saveBitmap(Context context, String dirName, String fileName, Bitmap bitmap, SaveCallback saveCallback) {
        if (bitmap == null) {
            return null;
        }
        return MediaSaver.saveBitmapToSubDir(context, dirName, fileName, bitmap, saveCallback);
    }

    /**
     * @param ctx       上下文
     * @param dirName   子文件夹
     * @param fileName  文件名称
     * @param bitmap    保存对象
     * @param saveCallback 保存结果
     */
    public static File saveBitmapToSubDir(Context ctx, String dirName, String fileName, Bitmap bitmap, SaveCallback saveCallback) {
        String filePath = StoragePaths.getAppFilesSubDir(ctx, dirName);
        File dir = new File(filePath);
        // A folder that cannot be created reports 1001, the same code compressToFile uses for
        // write errors.
        if (dir.exists() || dir.mkdir()) {
            String justName = FileNameUtils.toJpgName(fileName);
            File file = new File(dir, justName);
            return compressToFile(ctx, file, bitmap, saveCallback);
        } else {
            if (saveCallback != null) {
                saveCallback.onError(1001, "创建文件夹失败");
            }
            return null;
        }
    }

    public static File compressToFile(Context ctx, File file, Bitmap bitmap, SaveCallback saveCallback) {
        boolean isSave = false;
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // The stream is flushed and closed before the scanner broadcast, so the file is
            // complete when it is announced.
            isSave = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // 文件添加到媒体库
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            // The broadcast is sent whatever compress returned, before the callback reports the
            // result.
            ctx.sendBroadcast(intent);

            if (saveCallback != null) {
                if (isSave) {
                    saveCallback.onSuccess(file);
                } else {
                    saveCallback.onError(1000, "压缩错误");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (saveCallback != null) {
                saveCallback.onError(1001, e.getLocalizedMessage());
            }
            return null;
        }
        return isSave ? file : null;
    }

    public static File saveToFile(Context context, File file, Bitmap bmp, SaveCallback callback) {
        return MediaSaver.compressToFile(context, file, bmp, callback);
    }
}
