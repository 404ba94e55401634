// Stand-in for DialogX's OnIconChangeCallBack (com.kongzue.dialogx.interfaces), not served by the
// registry: gives each menu item its icon.
package com.kongzue.dialogx.interfaces;

public abstract class OnIconChangeCallBack<D> {

    /** The flag asks DialogX to tint icons for night mode; the stand-in shows the light theme only. */
    public OnIconChangeCallBack(boolean autoTintIconInLightOrDarkMode) {
    }

    /** The drawable resource of the item's icon, 0 for none. */
    public abstract int getIcon(D dialog, int index, String menuText);
}
