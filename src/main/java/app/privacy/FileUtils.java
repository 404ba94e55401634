/*
 * Renames files within their folder and checks candidate file names and extensions. renameFile
 * validates the new name with isValidFileName before touching the disk, and getFileExtension
 * relies on StringUtils.isBlank.
 */
package app.privacy;

import android.text.TextUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对文件进行操作的处理工具类
 */
public class FileUtils {

    /**
     * 重命名文件
     * @param path 原文件的完整路径
     * @param newFileName 只有文件名字
     * @return 修改后的路径
     */
    public static String renameFile(String path, String newFileName) {
        // An empty string is the failure result throughout: missing source, invalid name, or a
        // rename the file system refused.
        String result = "";

        File file = new File(path);
        if(!file.exists()) {
            return "";
        }

        if(!isValidFileName(newFileName)) {
            return "";
        }

        // The new file stays in the source's parent folder; newFileName is only a name.
        File newPath = new File(file.getParent(), newFileName);
        if(TextUtils.equals(file.getAbsolutePath(), newPath.getAbsolutePath())) {
            // Renaming to the same name succeeds without any disk change and returns the caller's
            // path as given.
            return path;
        }

        if(newPath.exists()) {
            // Any existing file at the target is deleted first, so the rename replaces it.
            newPath.delete();
        }

        if(file.renameTo(newPath)) {
            result = newPath.getAbsolutePath();
        }

        return result;
    }

    /**
     * 判断一个字符串是否是可用的文件名字, 不包括路径,只是文件名字
     */
    public static boolean isValidFileName(String str) {

        // 拦截空字符串
        if (str == null || str.trim().length() == 0) {
            return false;
        }

        // 拦截特殊字符
        String specialRegEx = "[\\\\/:*?\"<>|]";  // / \ : * ? " < > |
        Pattern specialPattern = Pattern.compile(specialRegEx);
        Matcher matchSpecial = specialPattern.matcher(str);
        if (matchSpecial.find()) {
            return false;
        }

        // 拦截长度
        if (str.length() > 255) {
            return false;
        }

        // 拦截开头的空格和点、结尾的点
        if (str.startsWith(".") || str.startsWith(" ")) {
            return false;
        }
        if (str.endsWith(".")) {
            return false;
        }

        // 拦截 ..
        return !str.contains("..");
    }

    // 获取文件扩展名，参数为文件名字
    public static String getFileExtension(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return "";
        }

        //从文件名字的尾部开始查找，找到“.”的位置
        String extension = "";
        int index = fileName.lastIndexOf( "." );
        // The last dot wins: "archive.tar.gz" gives "gz"; a name with no dot gives "".
        if ( index != -1 ) {
            //使用文件名的子字符串方法，将.后面的扩展名取出来
            extension = fileName.substring( index + 1 );
        }
        return extension;
    }
}
