/*
 * Saves a Bitmap into shared storage and picks the method by SDK level. Below Q it compresses the
 * bitmap into a file in the external root directory and triggers a media scan. On Q and later it
 * inserts a pending MediaStore row, compresses into the row's stream, and publishes it. The
 * callback gets code 1000 when compress returns false and 1001 for directory or I/O failures.
 * storedFile is also used by ImageCopier to turn an inserted row back into a File.
 */
package app.image.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.annotation.RequiresApi;

import app.storage.StoragePaths;
import app.image.callback.SaveCallback;
import app.image.util.FileNameUtils;
import app.image.util.PngChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {
    public static void save(Context context, String fileName, Bitmap bitmap, SaveCallback callback){
        // A null bitmap returns without calling the callback.
        if(bitmap == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //保存图片到sd卡中
            saveToFile(context, fileName, bitmap, callback);
        } else {
            //保存图片到gallery中
            saveToGallery(context, fileName, bitmap, callback);
        }
    }

    public static void saveToFile(Context context, String fileName, Bitmap bitmap, SaveCallback callback) {
        String rootDir = StoragePaths.getExternalRootDir();
        File appDir = new File(rootDir);
        if (!appDir.exists()) {
            // mkdir creates only the final directory, so the call fails when a parent is missing
            // and the failure is reported as 1001.
            if (!appDir.mkdir()) {
                if(callback != null){
                    callback.onError(1001, "创建文件夹失败");
                }
                return;
            }
        }
        // An empty name becomes "msimg_<millis>.jpg", and any name not already ending in ".jpg"
        // gets that suffix.
        String saveImgName = FileNameUtils.toJpgName(fileName);
        File file = new File(appDir, saveImgName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 80 is on the 0–100 scale. The result is checked only after the stream is
            // closed and the scan is broadcast.
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            if(callback != null){
                if(result){
                    callback.onSuccess(file);
                }else {
                    // Code 1000 is kept apart from the 1001 I/O code, so callers can tell an
                    // encode failure from a storage failure.
                    callback.onError(1000, "压缩错误");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(callback != null){
                callback.onError(1001, e.getLocalizedMessage());
            }
        }
    }



    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void saveToGallery(Context context, String fileName, Bitmap bitmap, SaveCallback callback) {
        long current = System.currentTimeMillis();
        String saveImgName = FileNameUtils.toJpgName(fileName);
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String subFolder = "MsDirectory";
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + subFolder); // 相对路径
        }
        values.put(MediaStore.Images.Media.DISPLAY_NAME, saveImgName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, current / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, current / 1000);
        // The expiry of a day later, in seconds, lets the media store drop the row if it is never
        // published.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (current + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();

        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // Try-with-resources closes the stream before the publishing update runs, and also on
            // the early return below.
            try (OutputStream outputStream = resolver.openOutputStream(insertUri)) {
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                if (PngChecker.isPng(saveImgName)) {
                    format = Bitmap.CompressFormat.PNG;
                }
                boolean result = bitmap.compress(format, 80, outputStream);
                if (!result) {
                    if(callback != null){
                        callback.onError(1000, "压缩失败");
                    }
                    // Returning here skips the update, so the row stays pending with its expiry
                    // time set.
                    return;
                }
            }
            // Only IS_PENDING and DATE_EXPIRES are sent after the clear. Setting pending to 0
            // makes the image visible, and the null expiry keeps it from being discarded.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(insertUri, values, null, null);
        } catch (Throwable t) {
            // The half-written row, if the insert made one, is deleted only on R and later.
            if (insertUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(insertUri, null);
            }
            if(callback != null){
                callback.onError(1001, t.getLocalizedMessage());
            }
            // The return keeps a failed save from reaching onSuccess below.
            return;
        }

        // Success is reported outside the try, so an exception thrown by storedFile is not caught
        // here and reaches the caller.
        if(callback != null){
            callback.onSuccess(storedFile(resolver, insertUri));
        }
    }

    /**
     * The file the media store wrote for the row at uri (its DATA column).
     */
    static File storedFile(ContentResolver resolver, Uri uri) {
        // The projection holds only DATA, so the path is read from column 0. Try-with-resources
        // closes the cursor.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }
}
