package com.galnolix.huawei.event;

import com.galnolix.huawei.model.bean.BookChapter;

/**
 * Posted when a chapter purchase ends. {@code data} is the bought chapter, or null when the
 * purchase could not be completed.
 */
public class PurchaseEvent {

    public final BookChapter data;

    public PurchaseEvent(BookChapter data) {
        this.data = data;
    }
}
