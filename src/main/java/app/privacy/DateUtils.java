/*
 * Formats Date values into strings with fixed or caller-supplied SimpleDateFormat patterns, each
 * call building a new formatter in the default locale and time zone.
 */
package app.privacy;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date转String
 */
public class DateUtils {

    public static String formatDateWithPattern(Date date, String pattern) {
        if(pattern == null || pattern.isEmpty()) {
            // A null or empty pattern falls back to this full date-and-time form.
            pattern = "yyyy年MM月dd日 HH:mm:ss";
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * 根据时间格式化文件名字
     */
    public static String formatFileTimestamp(Date date) {
        // Hyphens and an underscore replace colons and spaces, so the result contains no colons or
        // spaces.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return format.format(date);
    }

    public static String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss");
        return format.format(date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


}
