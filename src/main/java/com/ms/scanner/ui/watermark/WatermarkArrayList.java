/*
 * Keeps the history of used watermark settings as an ArrayList that loads itself from preferences
 * when constructed and writes back only when save is called. The whole list is stored as one JSON
 * array string through Gson. Pinned entries are appended at the end. Unpinned entries are inserted
 * before the first unpinned entry, and addWatermark trims the list to MAX_SIZE.
 */
package com.ms.scanner.ui.watermark;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ms.scanner.entity.WatermarkEntity;

import app.core.MainApplication;
import app.privacy.UpdatePrefs;

import java.util.ArrayList;
import java.util.List;

public class WatermarkArrayList extends ArrayList<WatermarkEntity> {

    public static final String SP_WATERMARK_LIST = "sp_watermark_list";
    public static final int MAX_SIZE = 20;
    public Gson gson = new Gson();

    public WatermarkArrayList() {
        super();
        initData();
    }

    private void initData() {
        // A missing key yields the empty default, so the list starts empty.
        String json = UpdatePrefs.getString2(MainApplication.getInstance(), SP_WATERMARK_LIST, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<WatermarkEntity> data = gson.fromJson(json, new TypeToken<List<WatermarkEntity>>() {
                }.getType());
                this.addAll(data);
            } catch (Throwable tr) {
                // stored data is unreadable; start with an empty list
            }
        }
    }

    public void save() {
        // An empty list is stored as an empty string, which initData reads back as no data.
        String json = "";
        if (size() > 0) {
            json = gson.toJson(this, new TypeToken<List<WatermarkEntity>>() {
            }.getType());
        }
        UpdatePrefs.putString2(MainApplication.getInstance(), SP_WATERMARK_LIST, json);
    }

    public void addWatermark(WatermarkEntity watermark) {
        if (size() <= 0) {
            add(watermark);
            return;
        }
        // Removing an equal entry first keeps a single copy and moves it to its new place.
        if (contains(watermark)) {
            delWatermark(watermark);
        }
        if (!watermark.isTop()) {
            boolean added = false;
            // Example: for [A pinned, B, C], adding unpinned D stops at index 1 and gives [A, D,
            // B, C]. When all entries are pinned, no slot is found and D goes last.
            for (int i = 0; i < size(); i++) {
                if (!get(i).isTop()) {
                    add(i, watermark);
                    added = true;
                    break;
                }
            }
            if (!added) {
                add(size(), watermark);
            }
        } else {
            add(watermark);
        }
        // Cuts from index MAX_SIZE. With 21 entries, index 20 goes and 20 remain.
        if (size() > MAX_SIZE) {
            removeRange(MAX_SIZE, size());
        }
    }

    public void cancelTop(WatermarkEntity watermark) {
        if (watermark == null) {
            return;
        }
        // Removes, unpins and re-inserts the entry through addWatermark, so it lands ahead of the
        // other unpinned entries.
        delWatermark(watermark);
        watermark.setTop(false);
        addWatermark(watermark);
    }

    public void setTop(WatermarkEntity watermark) {
        if (watermark == null) {
            return;
        }
        delWatermark(watermark);
        watermark.setTop(true);
        // Pinned entries are appended here without the MAX_SIZE trim.
        add(watermark);
    }

    public void recentUse(WatermarkEntity watermark) {
        if (watermark == null) {
            return;
        }
        delWatermark(watermark);
        if (watermark.isTop()) {
            add(watermark);
        } else {
            addWatermark(watermark);
        }
    }


    public void delWatermark(WatermarkEntity watermark) {
        this.remove(watermark);
    }

    public void delWatermark(int index) {
        this.remove(index);
    }
}
