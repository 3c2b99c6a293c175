package com.galnolix.reader.data.bean;

/**
 * 翻页动画模式
 * Stored by ordinal in ReaderSettings, so new modes go at the end.
 */
public enum PageAnimMode {
    SIMULATION("仿真"),
    COVER("覆盖"),
    SLIDE("平移"),
    NONE("无"),
    SCROLL("上下滚动");

    private final String title;

    PageAnimMode(String title) {
        this.title = title;
    }

    /**
     * The name shown to the user.
     */
    public String getTitle() {
        return title;
    }
}
