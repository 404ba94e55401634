/*
 * Namespace for the FinishCase enum and its four constants.
 */
package com.ms.scanner;

public class FragmentEnums {

    /**
     * Finish outcomes in fixed order; reordering changes each constant's ordinal() value.
     */
    public enum FinishCase
        {
            ERROR, CLEAR_PAGE, PAGE_BACK, NORMAL
        }
}
