/*
 * Exit prompt offering to exit or continue, with an optional advertising image supplied by the
 * presenter. initData asks the presenter for exit info. onSuccess shows the image and remembers
 * its target URL; it loads the picture from a local download when one exists, or from the network
 * while saving a copy for later. Taps on the two buttons report the choice to the ExitListener and
 * dismiss. Taps on the image open the target URL only after one has arrived. Back and outside
 * touches are ignored, so one of the two buttons must be used.
 */
package com.telvirio.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.ui.base.BaseMvpDialog;
import com.telvirio.baseui.ui.view.BKButtonView;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ImageUtil;
import com.telvirio.manager.AdManager;
import com.telvirio.protocol.bean.ExitBean;
import com.telvirio.ui.mvp.presenter.NoticePresenter;
import com.telvirio.ui.mvp.view.CommonView;

import java.io.File;

public class BKExitDialog extends BaseMvpDialog<CommonView, NoticePresenter> implements CommonView, View.OnClickListener {
    private ImageView dia_exit_img;
    private Button dia_exit_exit;
    private BKButtonView dia_exit_contiue;

    private ExitListener mExitListener;
    private String turnUrl = "";

    private int picWidth = 440;
    private int picHeight = 220;
    private Context mContext;

    /**
     * The Activity casts in onSuccess need this context to be an Activity, and onClick calls the
     * listener without a null check, so it must be non-null.
     */
    public BKExitDialog(Context context, ExitListener listener) {
        super(context, new BaseDialog.Builder()
                .setXScale(AppUtil.isPortrait(context) ? 0.8f : 0.4f)
                .setYScale(!AppUtil.isPortrait(context) ? 0.85f : 0.4f)
        );

        mContext = context;
        mExitListener = listener;
    }


    @Override
    protected void beforeContentView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_exit";
    }

    @Override
    protected void initView() {
        dia_exit_img = findViewById("dia_exit_img");
        dia_exit_exit = findViewById("dia_exit_exit");
        dia_exit_contiue = findViewById("dia_exit_contiue");

        dia_exit_img.setOnClickListener(this);
        dia_exit_exit.setOnClickListener(this);
        dia_exit_contiue.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter.getExitInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("dia_exit_contiue")) {
            // The listener is told first, then the dialog dismisses itself; the exit button
            // follows the same order.
            mExitListener.onCancel();
            dismiss();
        } else if (v.getId() == getId("dia_exit_exit")) {
            mExitListener.onExit();
            dismiss();
        } else if (v.getId() == getId("dia_exit_img")) {
            // turnUrl stays empty until onSuccess, and a null or empty advertising URL also leaves
            // taps ignored. When it is set, the tap is reported to AdManager before the URL is
            // opened with ACTION_VIEW.
            if (!TextUtils.isEmpty(turnUrl)) {
                AdManager.getInstance().exitPic(mContext);
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(turnUrl)));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public <T> void onSuccess(T t) {
        dia_exit_img.setVisibility(View.VISIBLE);
        // The presenter's generic result is cast to ExitBean, so this view expects exit info as
        // its success payload.
        ExitBean bean = (ExitBean) t;
        turnUrl = bean.getAdvertising_url();
        Log.e("dddddd", "pic Url==" + bean.getAdvertising_img());
        DownloadManager.getInstance().hasDownlFile((Activity) mContext, bean.getAdvertising_img(), new DownloadManager.HasFileListener() {
            @Override
            public void exist(String path) {
                ImageUtil.loadImage(dia_exit_img, new File(path));
            }

            @Override
            public void unExist() {
                // With no local copy the image loads straight from its URL. A background download
                // with no listener then stores it, so a later showing can use the file.
                ImageUtil.loadImage(dia_exit_img, bean.getAdvertising_img());
                DownloadManager.getInstance().defaultDownl((Activity) mContext, bean.getAdvertising_img(), null);
            }
        });

    }

    @Override
    public void onFaild(int errorCode, String errorMsg) {
        // On failure only a log line is written; turnUrl stays empty, so image taps do nothing.
        Log.e("dddddd", "dddd333===");
    }

    public interface ExitListener {
        void onCancel();
        void onExit();
    }
}
