package com.galnolix.huawei.model.bean;

import java.util.List;

/**
 * Reply of POST chapter/show: the buy options offered for a chapter.
 */
public class BuyInfo {
    private List<BuyOption> options;

    public List<BuyOption> getOptions() {
        return options;
    }

    public void setOptions(List<BuyOption> options) {
        this.options = options;
    }
}
