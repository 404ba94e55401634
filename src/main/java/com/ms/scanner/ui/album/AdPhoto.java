/*
 * Placeholder Photo built with empty strings and zero numeric values, carrying only a settable
 * adIndex.
 */
package com.ms.scanner.ui.album;

import com.telsavan.medialib.album.entity.Photo;

/**
 * 广告照片，该照片为假照片，没有任何可用属性
 */
public class AdPhoto extends Photo {
    public int adIndex = 0;

    public AdPhoto() {
        super("", "", 0L, 0L, "");
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

}
