/*
 * String helpers for taking the last path segment and testing for blank text.
 */
package app.privacy;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 将路径截取后最后一位
     */
    public static String lastPathSegment(String path) {
        String fileName = "";
        if (path != null && path.length() != 0) {
            // split drops trailing empty parts, so "a/b/" gives "b", while "/" yields an empty
            // array and hence "".
            String[] split = path.split("/");
            if (split.length > 0) {
                fileName = split[split.length - 1];
            }
        }

        return fileName;
    }

    public static boolean isBlank(String str) {
        // Whitespace-only strings also count as blank.
        if (str == null || str.trim().length() <= 0) {
            return true;
        }

        return false;
    }
}
