package com.teltedor.gkscan;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class GscannerHelp {


  static {
    try {
      // The library loads the first time this class is used, so every native method below needs it
      // loaded before it can run.
      System.loadLibrary("MScanner");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 初始化gk 能力
   *
   * @param activity 上下文
   * @return 错误码
   */
  public static native int initGKScan(Context activity, String MC);


  /**
   * 创建扫描线程
   *
   * @return 线程ID
   */
  public static native int createGKImgThread();

  /**
   * 销毁线程
   *
   * @param threadID 线程ID
   */
  public static native int destroyGKImageThread(int threadID);

  /**
   * 流数据加载
   *
   * @return pageIndex
   */
  public static int loadImage4Data(byte[] data) {
    // Uses blend 2 by default. Returns the pageIndex that later calls use to refer to the loaded
    // image.
    return loadImage4Data(data, 2);
  }

  /**
   * 从路径加载图片
   *
   * @param path 文件路径
   * @return pageIndex
   */
  public static int loadImg4Path(String path) {
    // Uses the same default blend of 2 as loadImage4Data(byte[]).
    return loadImg4Path(path, 2);
  }

  /**
   * 从路径加载图片
   *
   * @param path 文件路径
   * @return pageIndex
   */
  public static native int loadImg4Path(String path, int blend);

  /**
   * 辅助查找一个更好的滤镜
   *
   * @return 滤镜模式ID
   */
  public static native int findBetterFliterMode(int pageIndex, int bestFliterMo);

  /**
   * 对加载的图片应用滤镜
   */
  public static native int fliterLoadImg(int pageIndex, int bestFliterMo, int targetFile);

  /**
   * 从加载的图片中检测文档区域
   *
   * @param corners 用于接收检测到的角点
   */
  public static int findFromLoad(int pageIndex, int autoZoom, int[] corners) {
    // Runs detection with threadID 0.
    return findFromLoad(pageIndex, autoZoom, corners, 0);
  }

  /**
   * 从加载的图片中检测文档区域，可指定线程
   *
   * @param threadID 线程ID
   */
  public static native int findFromLoad(int pageIndex, int autoZoom, int[] corners, int threadID);

  /**
   * 从文件中检测文档区域
   *
   * @param threadID 线程ID
   */
  public static native int findFromFile(int pageIndex, String path, int[] corners, int threadID);


  /**
   * 将滤镜结果输出到位图
   */
  public static native int fliter2Bitmap(int pageIndex, Bitmap bitmap, int filterMode);

  /**
   * 将滤镜结果输出到位图
   *
   * @return 是否成功
   */
  public static boolean fliter2BitmapBool(int pageIndex, Bitmap bitmap, int filterMode) {
    // Only a negative native result counts as failure, so 0 and any positive value give true.
    return fliter2Bitmap(pageIndex, bitmap, filterMode) < 0 ? false : true;
  }

  /**
   * 将滤镜结果输出到位图
   *
   * @return native 返回值
   */
  public static int fliter2BitmapInt(int pageIndex, Bitmap bitmap, int filterMode) {
    // Passes the native result through unchanged so callers can tell the codes apart.
    return fliter2Bitmap(pageIndex, bitmap, filterMode);
  }

  /**
   * 裁剪图片，其余参数取 0
   *
   * @param pageID 页码
   */
  public static int clipTheImg(int pageID, int fliterMo, int[] corners) {
    // The last two arguments are always 0.
    return clipTheImg(pageID, fliterMo, corners, 0, 0);
  }

  /**
   * 裁剪图片
   *
   * @param pageID 页码
   */
  public static native int clipTheImg(int pageID, int fliterMo, int[] corners, int clipW2Rate,
                                      int clipH2Rate);

  /**
   * 释放资源
   */
  public static native int recyclerImage(int poolIndex);

  /**
   * 保存到指定文件
   *
   * @param pageIndex 页码
   */
  public static int saveImg2Path(int pageIndex, String path, int blend) {
    // Passes isDelete as true.
    return GscannerHelp.saveImg2Path(pageIndex, path, blend, true);
  }

  /**
   * 保存到指定文件
   *
   * @param pageIndex 页码
   */
  public static native int saveImg2Path(int pageIndex, String path, int blend, boolean isDelete);

  /**
   * 加载图片数据
   */
  public static native int loadImage4Data(byte[] imgData, int blend);


  /**
   * Passes isDelete as true. Returns whatever byte array the native call gives back.
   */
  public static byte[] saveImg2NativeBytes(int pageIndex, int blend) {
    // Keeps the caller's blend value and adds isDelete as true.
    return saveImg2NativeBytes(pageIndex, blend, true);
  }

  /**
   * 生成图片数据
   */
  public static native byte[] saveImg2NativeBytes(int pageIndex, int blend, boolean isDelete);

  /**
   * 获取版本号
   */
  public static native String getVersion();
}
