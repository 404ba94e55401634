package app.image.util;

import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class FileNameUtils {

    public static String toJpgName(String fileName){
        if(TextUtils.isEmpty(fileName)){
            fileName = defaultName();
        }
        // This test is case-sensitive, so "a.JPG" becomes "a.JPG.jpg".
        if(fileName.endsWith(".jpg")){
            return fileName;
        }
        return (fileName + ".jpg");
    }

    public static String getFileName(String filepath) {
        // An empty path yields an empty name instead of throwing.
        if(TextUtils.isEmpty(filepath)){
            return "";
        }
        File file = new File(filepath);
        String name = file.getName();
        return name;
    }

    public static String defaultName() {
        // Uses the device locale's full date style, so the name may contain spaces and commas.
        return String.format("msimg_%s", SimpleDateFormat.getDateInstance(DateFormat.FULL)
                .format(System.currentTimeMillis()));
    }
}
