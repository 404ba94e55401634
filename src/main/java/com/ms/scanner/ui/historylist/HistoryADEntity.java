/*
 * History entity subtype that adds only an adIndex, given at construction.
 */
package com.ms.scanner.ui.historylist;

import com.ms.scanner.db.HistoryDBEntity;

public class HistoryADEntity extends HistoryDBEntity {
    public int adIndex = 0;

    public HistoryADEntity(int adIndex) {
        this.adIndex = adIndex;
    }
}
