/*
 * Builds its layout in code, not from XML: a centred horizontal row with a spinner and, when a
 * message is given, the message to its right. The theme is the BK_Grey style, looked up by name.
 */
package com.telvirio.baseui.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;

/**
 * Small progress dialog: a spinner with an optional message beside it. It stays until dismissed
 * by its owner.
 */
public class BKLoadingDialog extends Dialog {

    public BKLoadingDialog(Context context, String msg) {
        // ResUtil gives 0 when BK_Grey is not found, and Dialog then falls back to the context's
        // default dialog theme.
        super(context, ResUtil.getStyleId(context, "BK_Grey"));
        // Neither Back nor an outside touch closes it, so only the owner's dismiss ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 16 dp rounded to px, e.g. 42 px at density 2.625 (16 × 2.625 = 42.0, plus 0.5, truncated
        // to 42).
        int pad = AppUtil.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        // A null or empty msg leaves the spinner alone in the row.
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setText(msg);
            text.setPadding(pad, 0, 0, 0);
            root.addView(text);
        }
        setContentView(root);
    }
}
