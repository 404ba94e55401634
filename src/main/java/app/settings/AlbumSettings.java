/*
 * Static accessors for album-browsing preferences kept in UpdatePrefs. These cover showing image
 * names, showing frequently used albums and their list, the hidden album list and hiding mode, the
 * first album and the start-page type. Lists are saved as JSON strings, and an empty string means
 * none. The getters decode these strings, and if decoding throws they reset the stored value and
 * return a default. Setters check values where a fixed range exists and either clamp or ignore
 * anything outside it.
 */
package app.settings;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.MainApplication;
import app.privacy.UpdatePrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumSettings {
    //显示图片名
    public static final String KEY_SHOW_IMG_NAME = "show_img_name";
    //显示常用相册
    public static final String KEY_SHOW_USUALLY_ALBUM = "show_usually_album";
    //常用相册列表
    public static final String KEY_USUALLY_ALBUM = "usually_album";
    //隐藏相册名
    public static final String KEY_HIDE_ALBUM = "StartpageController_hidealbum";
    //隐藏相册规则
    public static final String KEY_HIDE_ALBUM_RULE = "StartpageController_hidealbummode";
    //隐藏规则_所有相册隐藏本组
    public static final String HIDE_MODE_HIDE_IN_ALL_ALBUMS = "hide_mode_hide_in_allalbum";

    //首次浏览的相册名
    private static final String KEY_FIRST_ALBUM_NAME = "StartpageController_firstalbum";
    //启动页类型
    private static final String KEY_STARTPAGE_TYPE = "StartpageController_startpage";
    //常用相册默认
    public static String[] usuallyAlbumDefault = new String[]{"所有照片", "Camera", "相机", "WeiXin", "QQ_Images"};

    /**
     * Valid types are 0 to 2; any other value, such as 3 or −1, is saved as 0.
     */
    public static void setStartPage(int startpageType) {
        if (startpageType < 0 || startpageType > 2) {
            startpageType = 0;
        }
        UpdatePrefs.putInt2(MainApplication.getInstance(), KEY_STARTPAGE_TYPE, startpageType);
    }

    public static void setFirstAlbum(String firstAlbum) {
        UpdatePrefs.putString2(MainApplication.getInstance(), KEY_FIRST_ALBUM_NAME, firstAlbum);
    }

    public static boolean isShowImgName() {
        return UpdatePrefs.getBoolean2(MainApplication.getInstance(), KEY_SHOW_IMG_NAME, false);
    }

    public static boolean isShowUsuallyAlbum() {
        return UpdatePrefs.getBoolean2(MainApplication.getInstance(), KEY_SHOW_USUALLY_ALBUM, false);
    }

    /**
     * When no album has been set, this returns the same all-photos name that heads the default
     * frequently used list.
     */
    public static String getFirstAlbum() {
        return UpdatePrefs.getString2(MainApplication.getInstance(), KEY_FIRST_ALBUM_NAME, "所有照片");
    }

    public static int getStartPage() {
        return UpdatePrefs.getInt2(MainApplication.getInstance(), KEY_STARTPAGE_TYPE, 0);
    }

    /**
     * An empty stored value gives a fresh copy of the defaults. A stored value that fails to
     * decode is reset to empty, so the next read also gives the defaults.
     */
    public static List<String> getUsuallyAlbums() {
        try {
            String usuallyList = UpdatePrefs.getString2(MainApplication.getInstance(), KEY_USUALLY_ALBUM, "");
            if (TextUtils.isEmpty(usuallyList)) {
                // Copies into a new ArrayList, so callers can edit the result without touching the
                // shared default array.
                return new ArrayList<>(Arrays.asList(usuallyAlbumDefault));
            } else {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(usuallyList, type);
            }
        } catch (Throwable e) {
            UpdatePrefs.putString2(MainApplication.getInstance(), KEY_USUALLY_ALBUM, "");
            return new ArrayList<>(Arrays.asList(usuallyAlbumDefault));
        }
    }

    /**
     * A null or empty list is saved as an empty string, which getHideAlbums reads back as an empty
     * list.
     */
    public static void setHideAlbums(List<String> list) {
        String hide = "";
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            hide = gson.toJson(list);
        }
        UpdatePrefs.putString2(MainApplication.getInstance(), KEY_HIDE_ALBUM, hide);
    }

    public static String getHideAlbumMode() {
        // With no stored mode, this returns HIDE_MODE_HIDE_IN_ALL_ALBUMS.
        return UpdatePrefs.getString2(MainApplication.getInstance(), KEY_HIDE_ALBUM_RULE, HIDE_MODE_HIDE_IN_ALL_ALBUMS);
    }

    public static void setShowUsuallyAlbum(boolean show) {
        UpdatePrefs.putBoolean2(MainApplication.getInstance(), KEY_SHOW_USUALLY_ALBUM, show);
    }

    /**
     * Uses the same encoding as setHideAlbums. An empty list is saved as empty, which makes
     * getUsuallyAlbums fall back to the defaults rather than return none.
     */
    public static void setUsuallyAlbums(List<String> usuallyAlbums) {
        String list = "";
        if (usuallyAlbums != null && usuallyAlbums.size() > 0) {
            Gson gson = new Gson();
            list = gson.toJson(usuallyAlbums);
        }
        UpdatePrefs.putString2(MainApplication.getInstance(), KEY_USUALLY_ALBUM, list);
    }

    /**
     * Works like getUsuallyAlbums, except that the fallback is an empty list instead of defaults.
     */
    public static List<String> getHideAlbums() {
        try {
            String hideList = UpdatePrefs.getString2(MainApplication.getInstance(), KEY_HIDE_ALBUM, "");
            if (TextUtils.isEmpty(hideList)) {
                return new ArrayList<>();
            } else {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>() {
                }.getType();
                return gson.fromJson(hideList, type);
            }
        } catch (Throwable e) {
            UpdatePrefs.putString2(MainApplication.getInstance(), KEY_HIDE_ALBUM, "");
            return new ArrayList<>();
        }
    }

    public static void setHideAlbumMode(String newMode) {
        // Only these three modes are accepted; any other value, including null, is silently
        // ignored and the saved mode stays unchanged.
        List<String> modeList = Arrays.asList(new String[]{"hide_mode_hide_no", "hide_mode_hide_in_allalbum", "hide_mode_hide_all"});
        if (modeList.contains(newMode)) {
            UpdatePrefs.putString2(MainApplication.getInstance(), KEY_HIDE_ALBUM_RULE, newMode);
        }
    }

    public static void setShowImgName(boolean showImgName) {
        UpdatePrefs.putBoolean2(MainApplication.getInstance(), KEY_SHOW_IMG_NAME, showImgName);
    }

}
