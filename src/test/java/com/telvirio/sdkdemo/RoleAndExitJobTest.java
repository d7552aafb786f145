package com.telvirio.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dokistudio.sdk.R;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.manager.SDKManager;
import com.telvirio.ui.dialog.BKExitDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Role data and the exit dialog. */
public class RoleAndExitJobTest extends DemoTestBase {

    @Test
    public void roleDataIsSentAfterLoginAndRefusedBefore() {
        MainActivity demo = launchDemo();
        click(demo, R.id.info);
        assertTrue(logged("Please call login first") > 0);
        String uid = registerAndLogin(demo, "role@example.com");
        assertNull(server.roleData(uid));
        click(demo, R.id.info);
        waitUntil(() -> server.roleData(uid) != null);
        Map<String, String> role = server.roleData(uid);
        assertEquals("11", role.get("roleid"));
        assertEquals("王者", role.get("rolename"));
        assertEquals("1区", role.get("servername"));
    }

    /** Opens the exit dialog from the demo's exit button and waits for the server's advert picture. */
    private static BKExitDialog openExitDialog(MainActivity demo, Runnable open) {
        Dialog before = ShadowDialog.getLatestDialog();
        open.run();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog instanceof BKExitDialog && dialog.isShowing());
        ImageView img = dialog.findViewById(R.id.dia_exit_img);
        waitUntil(() -> img.getVisibility() == View.VISIBLE && img.getDrawable() != null);
        return (BKExitDialog) dialog;
    }

    /** How often the SDK asked DownloadManager for that file (each request logs its name). */
    private static int downloadsOf(String fileName) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadManager")) {
            if (item.msg.equals("fileName=" + fileName)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void exitDialogContinueAdvertAndExit() {
        MainActivity demo = launchDemo();
        registerAndLogin(demo, "exit@example.com");
        String token = SDKManager.getInstance().getLoginBean().getToken();
        shadowOf(demo).getNextStartedActivity();

        // continue: the demo hears the cancel and may ask to exit again
        BKExitDialog dialog = openExitDialog(demo, () -> click(demo, R.id.exitbt));
        // the advert takes the width it is given, at the picture's 721:481 ratio
        View img = dialog.findViewById(R.id.dia_exit_img);
        img.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(360, img.getMeasuredWidth());
        assertEquals(240, img.getMeasuredHeight());
        dialog.findViewById(R.id.dia_exit_contiue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(demoLog(demo).contains("取消退出"));

        // the first showing loaded the picture from its URL and saved it; later showings take the saved file
        String adFile = DownloadManager.getInstance().getDefaultFileName("http://127.0.0.1:18080/files/exit_ad.png");
        assertEquals(1, downloadsOf(adFile));
        // this test's own file: a download of the same picture from the previous test may finish and log here too
        String adPath = new File(DownloadManager.getInstance().getAvailableDir(demo), adFile).getAbsolutePath();
        waitUntil(() -> logged("onComplete=" + adPath + "  ,") > 0);

        // the back key opens it too; the advert opens its link
        dialog = openExitDialog(demo, () -> demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog.findViewById(R.id.dia_exit_img).performClick();
        Intent advert = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, advert.getAction());
        assertEquals("http://127.0.0.1:18080/pages/exit.html", advert.getDataString());
        dialog.findViewById(R.id.dia_exit_contiue).performClick();
        idle();

        // exit: logout, then the demo's success path, whose System.exit is refused here
        dialog = openExitDialog(demo, () -> click(demo, R.id.exitbt));
        assertEquals(1, downloadsOf(adFile));
        assertTrue(clickRefusingExit(dialog.findViewById(R.id.dia_exit_exit)) != -1);
        assertTrue(demoLog(demo).contains("退出成功"));
        assertTrue(demo.isFinishing());
        assertEquals("msg=success", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !server.isSessionActive(token));
    }
}
