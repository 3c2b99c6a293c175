package com.galnolix.huawei.model.bean;

/**
 * How part of a dialog's description is highlighted: characters start (inclusive) to end
 * (exclusive) get the given text size (sp) and colour resource.
 */
public class DialogDescTextAttribute {
    private int textSize;
    private int colorRes;
    private int start;
    private int end;

    public DialogDescTextAttribute(int textSize, int colorRes, int start, int end) {
        this.textSize = textSize;
        this.colorRes = colorRes;
        this.start = start;
        this.end = end;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
