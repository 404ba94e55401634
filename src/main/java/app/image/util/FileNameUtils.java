/*
 * Builds names for saved images: a name forced to end in ".jpg", a path's last segment, and a
 * default name taken from the clock.
 */
package app.image.util;

import android.text.TextUtils;

import java.io.File;

public class FileNameUtils {

    public static String toJpgName(String fileName){
        if(TextUtils.isEmpty(fileName)){
            fileName = defaultName();
        }
        // The match is case-sensitive, so "a.JPG" becomes "a.JPG.jpg".
        if(fileName.endsWith(".jpg")){
            return fileName;
        }
        return (fileName + ".jpg");
    }

    public static String getFileName(String filepath) {
        // An empty or null path gives an empty name rather than a failure.
        if(TextUtils.isEmpty(filepath)){
            return "";
        }
        File file = new File(filepath);
        return file.getName();
    }

    public static String defaultName() {
        // The clock's milliseconds give each save its own name, e.g. "msimg_1700000000000".
        return String.format("msimg_%s", System.currentTimeMillis());
    }
}
