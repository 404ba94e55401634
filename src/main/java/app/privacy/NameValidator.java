/*
 * Reports whether a name contains any character that Windows forbids in file names.
 */
package app.privacy;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 检测名字是否合法，不能是特殊字符的类
 */
public class NameValidator {

    /**
     * 检测是否包含非法字符
     *
     * @param name 需要检测的名字
     */
    public static boolean hasIllegalChars(String name) {
        if (TextUtils.isEmpty(name)) {
            // Null or empty counts as illegal, so callers get true and reject it.
            return true;
        }

        // windows系统文件名不能包含的字符有: \ / : * ? " < > |
        String pattern = ".*[/:*?\"<>|\\\\].*";
        // The pattern must match the whole string, hence .* on both sides: "a:b" gives true, "ab"
        // gives false.
        return Pattern.matches(pattern, name);
    }
}
