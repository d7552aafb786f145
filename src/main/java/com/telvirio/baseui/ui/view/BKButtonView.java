/*
 * A plain Button subclass with no added behaviour. Its two constructors let it be built in code or
 * inflated from XML.
 */
package com.telvirio.baseui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's button, declared by its layouts.
 */
public class BKButtonView extends Button {

    public BKButtonView(Context context) {
        super(context);
    }

    public BKButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
