package com.telvirio.baseui.ui.constants;

/**
 * UI constants shared by the screens.
 */
public class UiConstants {

    /**
     * Highlight colour, in the form Color.parseColor reads.
     */
    public static final String colorPrimary = "#007cf1";
}
