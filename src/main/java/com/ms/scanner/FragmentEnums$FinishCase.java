package com.ms.scanner;

/**
 * Finish outcomes in fixed order; reordering changes each constant's ordinal() value.
 */
public enum FragmentEnums$FinishCase
    {
        ERROR, CLEAR_PAGE, PAGE_BACK, NORMAL
    }
