/*
 * Shows a title, a content text and one OK button that dismisses; the back key and outside taps
 * cannot cancel it. There are two ways to build it: the public constructor takes the title and
 * content, while TBuilder also carries an optional background color, width and height, where -1
 * means leave unchanged. initData chooses between them by checking whether a builder was given,
 * and the builder values are applied to the root view mView.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.utils.ResUtil;

/**
 * 通用的弹窗，内容+标题+确定
 * */
public class BKTipDialog extends BaseDialog{
    private TextView dia_tip_title, dia_tip_content;
    private Button dia_tip_ok;

    /**
     * Stays null when the public constructor is used, which sends initData down the text-only
     * path.
     */
    private TBuilder mBuilder = null;
    private String title = "";
    private String content = "";

    /**
     * Private, so it is reached only through TBuilder.build.
     */
    private BKTipDialog(Context context, TBuilder builder) {
        super(context, new BaseDialog.Builder().setThemeResId(ResUtil.getStyleId(context,"BK_Grey")));
        this.mBuilder = builder;
        this.setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    public BKTipDialog(Context context,String title,String content) {
        super(context, new BaseDialog.Builder().setThemeResId(ResUtil.getStyleId(context,"BK_Grey")));
        this.title = title;
        this.content = content;

        this.setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_tip";
    }

    @Override
    protected void beforeContentView() {
        // Makes the window itself transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initView() {
        dia_tip_content = findViewById("dia_tip_content");
        dia_tip_title = findViewById("dia_tip_title");
        dia_tip_ok = findViewById("dia_tip_ok");

        dia_tip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // Without a builder only the texts are set, and size and color stay as the layout defines
        // them.
        if(mBuilder == null){
            dia_tip_title.setText(title);
            dia_tip_content.setText(content);
            return;
        }
        // These layout params are changed in place and are never passed back through
        // setLayoutParams.
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // -1 marks unset, and -1 is also the ARGB int of opaque white (0xFFFFFFFF), so passing
        // white leaves the layout's background.
        if(mBuilder.backGroundColor != -1){
            mView.setBackgroundColor(mBuilder.backGroundColor);
        }
        // -1 also equals ViewGroup.LayoutParams.MATCH_PARENT, so that value cannot be requested
        // through the builder.
        if(mBuilder.width != -1){
            layoutParams.width = mBuilder.width;
        }
        if(mBuilder.height!= -1){
            layoutParams.height = mBuilder.height;
        }
        dia_tip_title.setText(mBuilder.title);
        dia_tip_content.setText(mBuilder.content);
    }

    public static class TBuilder{
        private int backGroundColor = -1;
        private String title = "";
        private String content = "";
        private int width = -1;
        private int height = -1;

        public TBuilder setBackGroundColor(int backGroundColor) {
            this.backGroundColor = backGroundColor;
            return this;
        }

        /**
         * Sets the title shown in dia_tip_title.
         */
        public TBuilder setTip(String title) {
            this.title = title;
            return this;
        }
        public TBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public TBuilder setHeight(int height) {
            this.height = height;
            return this;
        }


        public TBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public BKTipDialog build(Context context){
            return new BKTipDialog(context,this);
        }
    }

}
