package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The SDK's check box, declared by its layouts.
 */
public class BKCheckBox extends CheckBox {

    public BKCheckBox(Context context) {
        super(context);
    }

    public BKCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
