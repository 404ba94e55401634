/*
 * Computes the byte size of a file or a whole directory tree and formats it as readable text.
 * getFileSizeText chooses between directory and file summing, getDirectorySize recurses through
 * subfolders and adds getFileSize for each file, and formatSize turns the total into B, KB, MB or
 * GB text.
 */
package app.privacy;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 计算某一个目录或者文件时大小
 */
public class FileSizeUtils {

    /**
     * 获取指定文件或者文件夹的大小
     */
    public static String getFileSizeText(String path) {
        File file = new File(path);
        // Stays 0 if any exception is thrown, so a failure anywhere in the tree reports "0B"
        // rather than a partial sum.
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFailure("获取文件大小", "获取失败!");
        }
        return formatSize(blockSize);
    }
    /**
     *
     * 获取文件夹大小
     *
     * @param file File实例
     *
     * @return long 单位为字节
     *
     * @throws Exception
     */
    public static long getDirectorySize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        // A folder that cannot be listed (null) adds nothing; the rest of the tree is still summed.
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getDirectorySize(fileList[i]);
            } else {
                size = size + getFileSize(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param file File实例
     *
     * @return long 单位为字节
     *
     * @throws Exception
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // available() on a freshly opened file stream gives its remaining bytes, here the
                // whole length.
                size = fis.available();
            }
        } else {
            // A missing path is created as an empty file as a side effect, then counted as 0
            // bytes.
            file.createNewFile();
            DebugLog.logFailure("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(long size) {
        // Two decimal places always appear: 1536 bytes gives 1.5, printed "1.50KB", and 500 gives
        // "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased so it prints "0B" instead of ".00B", which the "#.00" pattern
        // would produce.
        if (size == 0) {
            fileSizeString = "0B";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
