/*
 * A dialog that sends a custom event to the SDK. The constructor sizes it by screen orientation
 * through the base Builder, and layoutName supplies the layout by name. beforeContentView sets
 * dismissal and the background, initView binds the fields, and initData wires the OK button. The
 * button checks the event name, collects up to two key/value pairs into a Bundle and calls
 * logCustomEvent.
 */
package com.telvirio.sdkdemo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.telvirio.TelviRio;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.dokistudio.sdk.R;

public class ReportDialog extends BaseDialog {

    public ReportDialog(@NonNull Context context) {
        // Portrait uses scale factors 0.9 wide and 0.5 high, landscape 0.5 wide and 0.95 high; the
        // theme is looked up by the style name "BK_Grey".
        super(context, new Builder()
                .setXScale(AppUtil.isPortrait(context) ? 0.9f : 0.5f)
                .setYScale(AppUtil.isPortrait(context)? 0.5f : 0.95f)
                .setThemeResId(ResUtil.getStyleId(context, "BK_Grey"))
                .setAuto(true)
        );
    }

    private EditText dia_event_name,dia_param_key1,dia_param_value1,dia_param_key2,dia_param_value2;
    private Button dia_event_ok;
    @Override
    protected String layoutName() {
        // The base class is given the layout by resource name rather than by an R id.
        return "dialog_report";
    }

    @Override
    protected void beforeContentView() {
        // A tap outside closes the dialog, and the transparent window background leaves only the
        // layout's own drawing visible.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initView() {
        dia_event_name = findViewById(R.id.dia_event_name);
        dia_param_key1 = findViewById(R.id.dia_param_key1);
        dia_param_value1 = findViewById(R.id.dia_param_value1);
        dia_param_key2 = findViewById(R.id.dia_param_key2);
        dia_param_value2 = findViewById(R.id.dia_param_value2);
        dia_event_ok = findViewById(R.id.dia_event_ok);
    }

    @Override
    protected void initData() {
        dia_event_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty event name is rejected with a toast, and the dialog stays open.
                if(TextUtils.isEmpty(dia_event_name.getText().toString())) {
                    showToastMsg("事件名不能为空！");
                    return;
                }
                Bundle params = new Bundle();
                // A pair is added only when its key is non-empty, and its value may be empty; if
                // both keys are equal, the second value overwrites the first in the Bundle.
                if(!TextUtils.isEmpty(dia_param_key1.getText().toString()))
                    params.putString(dia_param_key1.getText().toString(), dia_param_value1.getText().toString());
                if(!TextUtils.isEmpty(dia_param_key2.getText().toString()))
                    params.putString(dia_param_key2.getText().toString(), dia_param_value2.getText().toString());
                TelviRio.getInstance().logCustomEvent(getContext(), dia_event_name.getText().toString(), params);
                // The success toast follows the call at once without any result from the SDK, and
                // the dialog is not dismissed, so further events can be sent.
                showToastMsg("事件上报成功！");
            }
        });
    }
}
