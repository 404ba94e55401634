/*
 * Wraps the native scanning calls in GscannerHelp with instance methods that remap return codes
 * and add small conveniences. The constructor runs initialization, so the native layer is set up
 * before any other call on the instance. A load method returns a page index, and that index is the
 * handle the corner-detection, filtering, clipping, export and recycle calls take. Failures come
 * back as null, false or remapped codes, while saveImg2Path only logs its native result.
 */
package com.teltedor.gkscan;

import android.content.Context;
import android.graphics.Bitmap;

import app.privacy.DebugLog;

import java.io.File;
import java.io.FileInputStream;

public class MscanHelper {

    public MscanHelper(Context activity) {
        initGKScan(activity);
    }

    /**
     * 初始化gk 能力
     *
     * @param activity 上下文
     * @return 错误码
     */
    public int initGKScan(Context activity) {
        // The MC argument is always the empty string here.
        int result = GscannerHelp.initGKScan(activity, "");
        // Native codes -1, -2 and -3 become 102, 205 and 103; any other value, including 0, passes
        // through unchanged.
        if (result == -1) {
            return 102;
        }
        if (result == -2) {
            return 205;
        }
        if (result == -3) {
            return 103;
        }
        return result;
    }


    /**
     * 流数据加载
     *
     * @return pageIndex
     */
    public int loadImage4Data(byte[] data) {
        int pageIndex = GscannerHelp.loadImage4Data(data);
        // Positive indexes and codes at or below -5 are kept, while 0 and -1 through -4 all
        // collapse to 0. For example, -3 returns 0 and -7 returns -7.
        if (pageIndex > 0 || pageIndex <= -5) {
            return pageIndex;
        } else {
            return 0;
        }
    }

    /**
     * 从路径加载图片
     *
     * @param path 文件路径
     * @return pageIndex
     */
    public int loadImg4Path(String path) {
        // Reads the whole file into memory and loads it as data instead of using the native path
        // loader; if reading fails, null is what gets passed to the native call.
        int pageIndex = GscannerHelp.loadImage4Data(getFileBytes(path));
        if (pageIndex > 0 || pageIndex <= -5) {
            return pageIndex;
        } else {
            return 0;
        }
    }


    /**
     * @param pageIndex    页码
     * @param fliterLoadMo 滤镜
     * @param fliterMo     滤镜模式，-1 不处理，17 自动选择更好的模式
     * @return 是否成功
     */
    public boolean fliterLoadImg(int pageIndex, int fliterLoadMo, int fliterMo) {
        if (fliterMo == -1) {
            return true;
        }
        // For mode 17, findBetterFliterMode runs first on the same page index and its answer
        // becomes the target mode; any other value is passed through as given. A negative native
        // result maps to false.
        int result = GscannerHelp
                .fliterLoadImg(pageIndex, fliterLoadMo, fliterMo == 17 ? GscannerHelp
                        .findBetterFliterMode(pageIndex, fliterLoadMo) : fliterMo);
        if (result < 0) {
            return false;
        } else {
            return true;
        }
    }

    public int createGKImgThread() {
        return GscannerHelp.createGKImgThread();
    }

    public void destroyGKImageThread(int threadID) {
        GscannerHelp.destroyGKImageThread(threadID);
    }

    /**
     * 检测文档区域
     *
     * @return 8 个角点坐标，失败时为 null
     */
    public int[] findFromLoad(int pageIndex, int fliterMo) {
        // The native call on thread 0 fills this array, and it is returned only when the result is
        // not negative. fliterMo is passed as the native autoZoom argument.
        int[] corners = new int[8];
        return GscannerHelp.findFromLoad(pageIndex, fliterMo, corners, 0) < 0 ? null : corners;
    }

    /**
     * 数组类型转换
     */
    public static float[] intsToFloats(int[] data) {
        float[] result = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = data[i];
        }
        return result;
    }

    /**
     * 数组类型转换
     */
    public static int[] floatsToInts(float[] data) {
        int[] result = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // The cast truncates toward zero, so 3.9f becomes 3 and -3.9f becomes -3.
            result[i] = (int) data[i];
        }
        return result;
    }


    /**
     * @param pageIndex 页码
     * @return 图片数据
     */
    public byte[] saveImg2NativeBytes(int pageIndex, int blend) {
        // Goes through the overload that passes isDelete true, unlike saveImg2Path below, which
        // passes false.
        return GscannerHelp.saveImg2NativeBytes(pageIndex, blend);
    }

    /**
     * 将滤镜结果输出到位图
     */
    public int fliter2Bitmap(int pageIndex, Bitmap bitmap, int filterMode) {
        return GscannerHelp.fliter2Bitmap(pageIndex, bitmap, filterMode);
    }

    /**
     * 将滤镜结果输出到位图，filterMode 为 -1 时不处理
     *
     * @return 是否成功
     */
    public boolean fliter2BitmapBool(int pageIndex, Bitmap bitmap, int filterMode) {
        if (filterMode == -1) {
            return true;
        }
        return GscannerHelp.fliter2BitmapBool(pageIndex, bitmap, filterMode);
    }

    /**
     * 裁剪交互
     *
     * @return 是否成功
     */
    public boolean clipTheImg(int pageIndex, int filterMode, int[] corners, int clipH2Rate) {
        // clipW2Rate is always 0, and only the height rate is passed on. A negative native result
        // maps to false.
        return GscannerHelp.clipTheImg(pageIndex, filterMode, corners, 0, clipH2Rate) < 0 ? false : true;
    }

    /**
     * 回收索引
     */
    public void recyclerImage(int pageIndex) {
        GscannerHelp.recyclerImage(pageIndex);
    }

    /**
     * 保存到指定文件，必要时先创建目录
     */
    public void saveImg2Path(int pageIndex, String savePath, int filterMode) {
        File saveFile = new File(savePath);
        if (!saveFile.getParentFile().exists()) {//目录不存在就新建一个
            saveFile.getParentFile().mkdirs();//向文件路径中填充母路径所需的文件夹名称
        }
        // Passes isDelete false, unlike saveImg2NativeBytes. The result is only logged and never
        // returned, so callers get no status from this method.
        int saveResult = GscannerHelp.saveImg2Path(pageIndex, savePath, filterMode, false);
        DebugLog.logFailure("scanErr", "saveImg2Path - result:" + saveResult);
    }

    public static byte[] getFileBytes(String path) {
        // Any exception, such as a missing file, is printed and yields null. The buffer is sized
        // from File.length() cast to int, and one read call fills it.
        try {
            File file = new File(path);
            byte[] datas = new byte[(int) file.length()];
            try (FileInputStream is = new FileInputStream(file)) {
                is.read(datas);
            }
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
