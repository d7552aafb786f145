/*
 * Announcement dialog that shows one tab per notice from the login data and displays the selected
 * notice's page in a WebView. addRadioButton builds the tabs and dividers into the RadioGroup and
 * records each tab's view id against its list index in btnIndex. The check-change listener uses
 * that map to load the page, set the title and fetch the title image. initData checks the first
 * tab, which fires the listener and loads the first notice, then configures the WebView. The list
 * is read once at construction, and the dialog closes only through its back image.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ImageUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.manager.SDKManager;
import com.telvirio.protocol.bean.LoginBean;
import com.telvirio.ui.view.BKWebView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKNoticelDialog extends BaseDialog implements View.OnClickListener{
    private ImageView dia_notice_back;
    private ImageView dia_notice_title_bg;
    private RadioGroup dia_notice_rg_root;
    private BKWebView dia_notice_webv;
    private TextView dia_notice_title;

    /**
     * Notices read once from the login bean at construction; the tabs, the index map and the
     * listener all refer to this list.
     */
    private List<LoginBean.NoticeInfo> mNoticeInfo;

    /**
     * Maps each tab's view id to its position in mNoticeInfo. The group reports checks by id, and
     * dividers sit between tabs in its child list, so child positions do not match list indices.
     */
    private Map<Integer, Integer> btnIndex;

    private Context mContext;

    public BKNoticelDialog(Context context) {
        super(context, new BaseDialog.Builder()
                .setXScale(AppUtil.isPortrait(context) ? 0.8f : 0.7f)
                .setYScale(AppUtil.isPortrait(context) ? 0.6f : 0.8f)
                .setThemeResId(ResUtil.getStyleId(context,"BK_Grey"))
        );

        mContext = context;

        this.btnIndex = new HashMap<>();
        mNoticeInfo = SDKManager.getInstance().getLoginBean().getAnnouncement();
    }

    @Override
    protected void beforeContentView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_notice";
    }

    @Override
    protected void initView() {
        dia_notice_back = findViewById("dia_notice_back");

        dia_notice_title_bg = findViewById("dia_notice_title_bg");
        dia_notice_title = findViewById("dia_notice_title");
        dia_notice_rg_root = findViewById("dia_notice_rg_root");
        dia_notice_webv = findViewById("dia_notice_webv");

        dia_notice_back.setOnClickListener(this);
        dia_notice_rg_root.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each lookup turns the checked id back into a list index through btnIndex.
                if (mNoticeInfo.size() >= btnIndex.get(checkedId)) {
                    dia_notice_webv.loadUrl(mNoticeInfo.get(btnIndex.get(checkedId)).getAcurl());
                    dia_notice_title.setText(mNoticeInfo.get(btnIndex.get(checkedId)).getTitle());

                    if (!TextUtils.isEmpty(mNoticeInfo.get(btnIndex.get(checkedId)).getTitle_img())) {
                        // The title image comes from the local download if one exists. Otherwise
                        // it loads from its URL, and a background download with no listener saves
                        // it for later.
                        DownloadManager.getInstance().hasDownlFile((Activity) mContext, mNoticeInfo.get(btnIndex.get(checkedId)).getTitle_img(), new DownloadManager.HasFileListener() {
                            @Override
                            public void exist(String path) {
                                ImageUtil.loadImage(dia_notice_title_bg, new File(path));
                            }

                            @Override
                            public void unExist() {
                                ImageUtil.loadImage(dia_notice_title_bg, mNoticeInfo.get(btnIndex.get(checkedId)).getTitle_img());
                                DownloadManager.getInstance().defaultDownl((Activity) mContext, mNoticeInfo.get(btnIndex.get(checkedId)).getTitle_img(), null);
                            }
                        });
                    } else {
                        // Drops the previous tab's title image, and any load of it still running.
                        Glide.clear(dia_notice_title_bg);
                        dia_notice_title.setTextColor(Color.BLACK);
                    }

                }
            }
        });
        // Tabs are added after the listener is registered and before initData checks the first
        // one.
        addRadioButton();
    }

    private void addRadioButton() {
        boolean isPort = AppUtil.isPortrait(getContext());
        int size = mNoticeInfo.size();
        int lineWidth = AppUtil.dp2px(getContext(), 0.7f);

        String noticeTitle[] = {"开服公告", "更新维护", "版本前瞻", "最新预告"};

        for (int i = 0;i<size;i++) {

            // Portrait tabs share the row width through weight 1 and fill its height; landscape
            // tabs are 40 dp tall and fill the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, isPort ? ViewGroup.LayoutParams.MATCH_PARENT : AppUtil.dp2px(getContext(), 40));

            if (isPort)
                params.weight = 1;

            RadioButton button = new RadioButton(getContext());
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(ContextCompat.getColorStateList(getContext(), ResUtil.getColorId(getContext(), "bk_notice_text")));
            button.setButtonDrawable(null);
            button.setTextSize(13);
            button.setText(mNoticeInfo.get(i).getTitle());
            if (isPort) {
                // A lone portrait tab gets its own drawable. With several, the first and last get
                // their edge selectors and the rest the plain one, so 3 notices give lb, plain,
                // rb.
                if (size < 2) {
                    button.setBackground(ResUtil.getDrawable(getContext(), "bk_bg_blue_lb_rb_rd8"));
                } else {
                    button.setBackground(ResUtil.getDrawable(getContext(), i == 0 ? "bk_bg_notice_lb_selector" : i == size -1 ? "bk_bg_notice_rb_selector" : "bk_bg_notice_selector"));
                }
            } else {
                button.setBackground(ResUtil.getDrawable(getContext(), "bk_bg_notice_selector"));
            }

            dia_notice_rg_root.addView(button);

            // Divider after each tab: always in landscape, between tabs in portrait
            if (!isPort || (size > 1) && (i != (size -1))) {
                // Dividers are 0.7 dp thick: vertical between portrait tabs, horizontal after each
                // landscape tab. With 3 notices that makes two dividers in portrait and three in
                // landscape.
                ViewGroup.LayoutParams lineParam = new ViewGroup.LayoutParams(isPort ? lineWidth : ViewGroup.LayoutParams.MATCH_PARENT, isPort ? ViewGroup.LayoutParams.MATCH_PARENT : lineWidth);

                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), ResUtil.getColorId(getContext(), "bk_grey_e1dfdf")));
                line.setLayoutParams(lineParam);

                dia_notice_rg_root.addView(line);
            }
            // The id is read after addView because RadioGroup assigns a generated id to a child
            // RadioButton that has none when it is added; before that there is no id to map.
            btnIndex.put(button.getId(), i);
        }
    }

    @Override
    protected void initData() {
        ((RadioButton)dia_notice_rg_root.getChildAt(0)).setChecked(true);

        dia_notice_webv.getSettings().setDefaultFontSize(20);

        // Installing a WebViewClient keeps links from the notice pages inside this WebView; each
        // override only defers to the default behaviour.
        dia_notice_webv.setWebViewClient(new WebViewClient() {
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
        if (v.getId() == getId("dia_notice_back")) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, leaving the back image as the only way to close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }
}
