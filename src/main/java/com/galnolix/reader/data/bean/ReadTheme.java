package com.galnolix.reader.data.bean;

/**
 * 阅读背景主题: page background and text colour.
 * Stored by ordinal in ReaderSettings, and the five background buttons of the settings dialog map
 * to BG_0..BG_4 in this order.
 */
public enum ReadTheme {
    BG_0(0xFFFFFFFF, 0xFF333333),
    BG_1(0xFFF5EFDC, 0xFF4A4236),
    BG_2(0xFFCCE8CF, 0xFF2F3E30),
    BG_3(0xFFCEC29C, 0xFF3B3425),
    BG_4(0xFFDCE6F2, 0xFF2C3A4A);

    private final int bgColor;
    private final int textColor;

    ReadTheme(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
