// Stand-in for DialogX's TextInfo (com.kongzue.dialogx.util), not served by the registry: the colour
// and weight of a button's text.
package com.kongzue.dialogx.util;

/**
 * DialogX's TextInfo also sets font size, gravity and line limits; this stub has only colour and
 * bold.
 */
public class TextInfo {
    private int fontColor = 1;
    private boolean bold;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    /** 1 while no colour is set. */
    public int getFontColor() {
        return fontColor;
    }

    public boolean isBold() {
        return bold;
    }
}
