/*
 * Holds one process-wide MscanHelper in a static field: setHelper stores it and getHelper returns
 * it, which is null until set.
 */
package app.util2;

import com.teltedor.gkscan.MscanHelper;

public class ScanHelperHolder {

    public static MscanHelper helper;

    public static MscanHelper getHelper() {
        return helper;
    }

    public static void setHelper(MscanHelper helper) {
        ScanHelperHolder.helper = helper;
    }
}
