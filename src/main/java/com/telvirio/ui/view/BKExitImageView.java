/*
 * An ImageView that takes whatever width its parent offers and sets its own height from a fixed
 * 721 by 481 picture ratio, so the height the parent asks for is ignored.
 */
package com.telvirio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BKExitImageView extends ImageView {

    private int picWidth = 721;
    private int picHeight = 481;

    public BKExitImageView(Context context) {
        super(context);
    }

    public BKExitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BKExitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ImageView measures itself first, and its result is then replaced by the ratio-based
        // size below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Takes the given width, and the height that keeps the picture's 721:481 ratio, e.g. 721
        // wide gives 481 and 360 wide gives 240.
        setMeasuredDimension(currentWidth, currentWidth * picHeight / picWidth);
    }
}
