/*
 * Builds the fixed list of built-in filters on the first call and returns that same shared list
 * afterwards. The entry with type -1 is the unfiltered original, which the presenter never sends
 * to the scanner's filter call.
 */
package app.image.process;

import app.image.model.FilterItem;

import java.util.ArrayList;

/* 扫描应用提供的内置滤镜 */
public class FilterPresets {
    private static ArrayList<FilterItem> presets;

    public static ArrayList<FilterItem> getPresets(){
        if (presets == null){
            presets = new ArrayList<>();
            presets.add(new FilterItem("原图", -1));
            presets.add(new FilterItem("叠加", 1));
            presets.add(new FilterItem("变亮",15));
            presets.add(new FilterItem("黑白", 16));
            presets.add(new FilterItem("单色灰", 10));
        }
        return presets;
    }
}
