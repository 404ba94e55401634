package app.util2;

/**
 * Fixed palette of colors, all fully opaque (alpha 0xff). Inserting, removing or reordering
 * entries shifts the color found at every later index.
 */
public class ColorPalette {

    public static final int[] colors = new int[]{

            0xffffffff, //白色
            0xfff8f8f8, //浅灰白
            0xffd3d3d3, //浅灰色
            0xffa9a9a9, //深灰色
            0xff696969, //暗灰色
            0xff808080, //灰色
            0xff2f4f4f, //深石板灰
            0xff000000, //黑色
            0xffffb6c1, //浅粉红
            0xffff69b4, //热情粉红
            0xffb0e0e6, //粉蓝色
            0xff00bfff, //深天蓝
            0xff1e90ff, //道奇蓝
            0xff6495ed, //矢车菊蓝
            0xff87cefa, //淡天蓝
            0xff00ced1, //深绿松石色
            0xff40e0d0, //绿松石色
            0xff00ff7f, //春绿色
            0xff7fff00, //黄绿色
            0xff32cd32, //酸橙绿
            0xff228b22, //森林绿
            0xff008000, //绿色
            0xff006400, //深绿色
            0xfff0ffff, //蔚蓝白
            0xffe0ffff, //淡青色
            0xffc0c0c0, //银色
            0xffbebebe, //中灰色
            0xff483d8b, //深石板蓝
            0xff9400d3, //深紫罗兰
            0xff800080, //紫色
            0xffda70d6, //兰花紫
            0xffba55d3, //中兰花紫
            0xff9370db, //中紫色
            0xff8a2be2, //蓝紫色
            0xff663399, //丽贝卡紫
            0xff4b0082, //靛青
            0xff0000cd, //中蓝色
            0xff000080, //海军蓝
    };

}
