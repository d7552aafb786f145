/*
 * Downloads a file from the given url through DownloadManager, shows the progress as a bar and a
 * percentage, and then starts installing the downloaded file. The dialog cannot be cancelled, and
 * the back key is consumed. It therefore closes only when the download fails, in which case the
 * failure message is shown as a toast before dismissal. After completion, the install button
 * installs the saved path again.
 */
package com.telvirio.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvirio.TelviRio;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baselib.network.interfaces.DownloadListener;
import com.telvirio.baseui.ui.base.BaseDialog;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ResUtil;

/**更新进度条，更新数据*/
public class BKUpdatelProgressDialog extends BaseDialog{
    private ProgressBar dia_progress;
    private TextView dia_progress_text;
    private Button dia_progress_install;

    private String url;
    /**
     * Stays empty until onComplete stores the downloaded file path, which the install button then
     * uses.
     */
    private String apkPath = "";

    public BKUpdatelProgressDialog(Context context, String url) {
        super(context, new Builder()
                .setXScale(AppUtil.isPortrait(context) ? 0.7f : 0.3f)
                .setYScale(AppUtil.isPortrait(context) ? 0.3f : 0.7f)
                .setThemeResId(ResUtil.getStyleId(context, "BK_Grey")));
        this.url = url;
    }

    @Override
    protected String layoutName() {
        return "bk_dialog_update_progress";
    }

    @Override
    protected void beforeContentView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
        dia_progress = findViewById("dia_progress");
        dia_progress_text = findViewById("dia_progress_text");
        dia_progress_install = findViewById("dia_progress_install");

        // onComplete enables this button; whether it starts out disabled depends on the layout.
        dia_progress_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.installApk(getContext(),apkPath);
            }
        });
    }
    @Override
    protected void initData() {
        // Runs the download with the activity held by the TelviRio singleton rather than with this
        // dialog's context.
        DownloadManager.getInstance().defaultDownl(TelviRio.getInstance().getActivity(), url, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                dia_progress.setProgress(progress);
                // "%%" prints a literal percent sign, so a progress of 42 shows as "42 %".
                dia_progress_text.setText(String.format("%d %%",progress));
            }

            @Override
            public void onComplete(String file, String fileName) {
                // Forces the bar and the text to 100 whatever the last reported progress was.
                dia_progress.setProgress(100);
                dia_progress_text.setText(String.format("%d %%",100));

                dia_progress_install.setEnabled(true);
                apkPath = file;
                // Installation starts right away; the button lets the user start it again if the
                // installer is left.
                AppUtil.installApk(getContext(),file);
            }

            @Override
            public void onFail(String message) {
                // Shows the failure message and closes the dialog, which is the only way it
                // closes.
                showToastMsg(message);
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


}
