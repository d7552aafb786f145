/*
 * Presents an update notice made of a title from UpdateBean, a web view that loads the bean's
 * update content as a URL, and buttons to postpone or update now. Update type 2 shows the close
 * icon and the later button; any other type hides both, leaving only update-now. Because the back
 * key is always consumed and the dialog cannot be cancelled, those hidden buttons are the only way
 * out. Update-now opens BKUpdatelProgressDialog with the bean's version url and leaves this dialog
 * open beneath it.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.protocol.bean.UpdateBean;
import com.telvirio.ui.view.BKWebView;

/**更新弹窗：title*/
public class BKUpdatelDialog extends BaseDialog implements View.OnClickListener{
    private ImageView dia_update_back;
    private TextView dia_update_title;
    private Button dia_update_later,dia_update_now;
    private BKWebView dia_update_webv;

    private UpdateBean bean;

    public BKUpdatelDialog(Context context,  UpdateBean bean) {
        // No theme is set here, unlike the other dialogs; portrait uses 0.8 across and 0.6 down,
        // landscape 0.5 across and 0.8 down.
        super(context, new Builder().setXScale(AppUtil.isPortrait(context) ? 0.8f : 0.5f)
                .setYScale(AppUtil.isPortrait(context) ? 0.6f : 0.8f));
        this.bean = bean;
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_update";
    }

    @Override
    protected void beforeContentView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        dia_update_back = findViewById("dia_update_back");
        dia_update_title = findViewById("dia_update_title");
        dia_update_later = findViewById("dia_update_later");
        dia_update_now = findViewById("dia_update_now");
        dia_update_webv = findViewById("dia_update_webv");

        dia_update_back.setOnClickListener(this);
        dia_update_later.setOnClickListener(this);
        dia_update_now.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Applies only to page text that does not set its own size.
        dia_update_webv.getSettings().setDefaultFontSize(20);

        // With a null bean, the title, the page and the button visibility keep their layout
        // defaults, and update-now does nothing.
        if(bean!=null){
            dia_update_title.setText(bean.getTitle());
            // Only type 2 makes the update optional; for example, type 1 hides the close icon and
            // the later button.
            boolean isNormal = bean.getUpdatetype() == 2;
            // The update content is passed to loadUrl, so it must be a URL and not HTML text.
            dia_update_webv.loadUrl(bean.getUpdatecontent());
            dia_update_back.setVisibility(isNormal ? View.VISIBLE : View.GONE);
            dia_update_later.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        }

        // Every override only calls super, so this client keeps the default behavior while making
        // links open inside the web view.
        dia_update_webv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Later and close only dismiss; no caller is told that the update was postponed.
        if(v.getId() == getId("dia_update_later") || v.getId() == getId("dia_update_back")){
            dismiss();
        }else if(v.getId() == getId("dia_update_now")){
            if(bean!=null){
                // Each tap creates and shows a new progress dialog, which starts its own download.
                new BKUpdatelProgressDialog(getContext(), bean.getVersionurl()).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in every case, so the dialog cannot be closed with it even when
        // the update is optional.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

}
