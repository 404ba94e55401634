/*
 * Copies an existing image file into shared storage and picks the method by SDK level. Below Q it
 * writes a file into the app's external root directory and asks the media scanner to index it. On
 * Q and later it inserts a MediaStore image row marked pending, streams the bytes into that row,
 * and then clears the pending flag. The optional SaveCallback receives the destination File on
 * success, or code 1001 with a message on failure. copy returns without calling the callback when
 * the path is blank or the file does not exist.
 */
package app.image.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import androidx.annotation.RequiresApi;

import app.privacy.StringUtils;
import app.storage.StoragePaths;
import app.image.callback.SaveCallback;
import app.image.util.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCopier {

    public static void copy(Context context, String filepath, SaveCallback callback){
        if(StringUtils.isBlank(filepath))return;
        File file = new File(filepath);
        if(!file.exists())return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //保存图片到sd卡中
            copyToFile(context, filepath, callback);
        } else {
            //保存图片到gallery中
            copyToGallery(context, filepath, callback);
        }
    }

    /**
     * The copy keeps the source's file name, so an existing file with that name in the root
     * directory is truncated and overwritten by the FileOutputStream.
     */
    public static void copyToFile(Context context, String filepath, SaveCallback callback) {
        String rootDir = StoragePaths.getExternalRootDir();
        File appDir = new File(rootDir);
        if (!appDir.exists()) {
            // mkdir creates only the last path segment, so a missing parent directory also makes
            // this fail and report 1001.
            if (!appDir.mkdir()) {
                if(callback != null){
                    callback.onError(1001, "创建文件夹失败");
                }
                return;
            }
        }
        // Only the last path segment is used, so "/a/b/photo.png" becomes "photo.png".
        String saveImgName = FileNameUtils.getFileName(filepath);
        File newFile = new File(appDir, saveImgName);
        try {
            FileInputStream fileInputStream = new FileInputStream(filepath);
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            // Uses a 1 KB buffer and writes only the bytes each read returns, so a final read of 300
            // bytes writes 300. A read of -1 ends the loop.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = (fileInputStream.read(buffer))) != -1){
                fileOutputStream.write(buffer, 0 , length);
            }
            fileInputStream.close();
            fileOutputStream.close();
            Uri uri = Uri.fromFile(newFile);
            // The scan broadcast asks the media scanner to index the new file so that galleries
            // list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if(callback != null){
                callback.onSuccess(newFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(callback != null){
                // The IOException's message becomes the error text, and the code is the same 1001
                // used for the directory failure.
                callback.onError(1001, e.getLocalizedMessage());
            }
        }

    }



    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void copyToGallery(Context context, String filepath, SaveCallback callback) {
        // MediaStore date columns are in seconds, so the milliseconds are divided by 1000. For
        // example, 1700000000000 ms gives 1700000000, and the expiry one day later is 1700086400.
        long current = System.currentTimeMillis();
        String saveImgName = FileNameUtils.getFileName(filepath);
        ContentValues values = new ContentValues();
        // RELATIVE_PATH is set only on R and later, to "Pictures/MsDirectory". On Q the column is
        // left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String subFolder = "MsDirectory";
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + subFolder); // 相对路径
        }
        values.put(MediaStore.Images.Media.DISPLAY_NAME, saveImgName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, current / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, current / 1000);
        // A one-day expiry on the pending row lets the media store discard it if the write is
        // never finished.
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (current + DateUtils.DAY_IN_MILLIS) / 1000);
        // While IS_PENDING is 1, the row is hidden from other apps, so the image can't be seen
        // half-written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();

        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            FileInputStream fileInputStream = new FileInputStream(filepath);
            OutputStream outputStream = resolver.openOutputStream(insertUri);

            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = (fileInputStream.read(buffer))) != -1){
                outputStream.write(buffer, 0 , length);
            }
            fileInputStream.close();
            outputStream.close();

            // Clearing first means the update changes only these two columns. IS_PENDING 0
            // publishes the row, and a null DATE_EXPIRES cancels the expiry.
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(insertUri, values, null, null);

            if(callback != null){
                // storedFile maps the inserted row back to a File through its DATA column.
                callback.onSuccess(ImageSaver.storedFile(resolver, insertUri));
            }
        } catch (Throwable t) {
            // Removes the pending row, if the insert made one, only on R and later.
            if (insertUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(insertUri, null);
            }
            if(callback != null){
                callback.onError(1001, t.getLocalizedMessage());
            }
        }
    }
}
