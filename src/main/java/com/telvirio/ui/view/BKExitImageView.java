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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width is always picWidth. Height uses integer division: 1442 wide gives 2*481=962, and
        // anything under 721 gives 0.
        setMeasuredDimension(picWidth, (currentWidth / picWidth) * picHeight);
    }
}
