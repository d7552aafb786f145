/*
 * Robolectric tests of the SDK's notice dialog, update dialog and DownloadManager, run against the
 * shared stub server. One path follows the whole flow: login, the notice opening after two
 * seconds, closing it to trigger the update check, then the progress dialog downloading the file
 * and handing it to the installer. The other tests call DownloadManager directly to cover the
 * cache, resuming a partial file, a duplicate request, an error reply and a server that ignores
 * ranges. Results are read from dialog views, the WebView shadow's last URL, and the
 * DownloadManager lines in ShadowLog. Server settings changed by a test are restored in finally
 * blocks, because the server outlives each test class.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dokistudio.sdk.R;
import com.sun.net.httpserver.HttpServer;
import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baselib.network.interfaces.DownloadListener;
import com.telvirio.ui.dialog.BKNoticelDialog;
import com.telvirio.ui.dialog.BKUpdatelDialog;
import com.telvirio.ui.dialog.BKUpdatelProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeAndUpdateJobTest extends DemoTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's WebView shadow records the last loadUrl call, so this shows which page a
     * dialog asked for without any page being fetched.
     */
    private static String loadedUrl(Dialog dialog, int id) {
        return shadowOf((WebView) dialog.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void noticeOpensTwoSecondsAfterLoginAndClosingItStartsUpdateCheck() throws Exception {
        // The pipe-separated titles become the notice tabs, in this order. The first title is the
        // tab checked on open.
        server.setSetting("announcements", "Server opening|Maintenance notice");
        MainActivity activity = launchDemo();
        registerAndLogin(activity, "notice1@example.com");
        long loginTime = System.currentTimeMillis();
        // The clock is advanced 1900 ms and then another 100 ms, so the notice must appear at the
        // 2000 ms mark and not before it.
        advance(1900);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BKNoticelDialog);
        advance(100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof BKNoticelDialog && notice.isShowing());

        // one tab per notice (a divider between them); the first is checked and loaded
        RadioGroup tabs = notice.findViewById(R.id.dia_notice_rg_root);
        // Two notices give three children, tab, divider and tab, so the second notice sits at
        // index 2.
        assertEquals(3, tabs.getChildCount());
        assertEquals("Server opening", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("Maintenance notice", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        assertEquals("http://127.0.0.1:18080/pages/notice1.html", loadedUrl(notice, R.id.dia_notice_webv));
        assertEquals("Server opening", text(notice, R.id.dia_notice_title));
        ImageView titleImage = notice.findViewById(R.id.dia_notice_title_bg);
        // The title image loads off the main thread. Waiting for its drawable keeps that load from
        // being left pending when the test ends.
        waitUntil(() -> titleImage.getDrawable() != null);
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        assertEquals("http://127.0.0.1:18080/pages/notice2.html", loadedUrl(notice, R.id.dia_notice_webv));
        assertEquals("Maintenance notice", text(notice, R.id.dia_notice_title));

        // closing the notice asks the server for an update: the demo (version code 10) is older than 11
        notice.findViewById(R.id.dia_notice_back).performClick();
        // The update check is an asynchronous request, so the main looper is run until its dialog
        // appears.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BKUpdatelDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("New version 3.0.11", text(update, R.id.dia_update_title));
        assertEquals("http://127.0.0.1:18080/pages/update.html", loadedUrl(update, R.id.dia_update_webv));
        // the float and notice images come through DownloadManager too: let them finish first
        waitUntil(() -> downloadLogged("fileName=") - downloadLogged("This file is already")
                == downloadLogged("onComplete=") + downloadLogged("onFail="));
        // Progress lines logged so far are counted, so only the lines of the coming update
        // download are checked later.
        List<Integer> progress = progressLogged();
        int logged = progress.size();
        // "update now" downloads the version URL in the progress dialog, then asks the installer to open the file
        update.findViewById(R.id.dia_update_now).performClick();
        Dialog progressDialog = ShadowDialog.getLatestDialog();
        assertTrue(progressDialog instanceof BKUpdatelProgressDialog && progressDialog.isShowing());
        String url = "http://127.0.0.1:18080/files/update-3.0.11.apk";
        // The name derived from the URL is used both for the expected content URI and for the file
        // on disk.
        String name = DownloadManager.getInstance().getDefaultFileName(url);
        Intent install = awaitInstall(activity, progressDialog);
        // The installer receives a FileProvider content URI under external_files/Download rather
        // than a file path.
        assertEquals("content://com.dokistudio.sdk.fileprovider/external_files/Download/" + name, install.getDataString());
        File file = new File(DownloadManager.getInstance().getAvailableDir(activity), name);
        // 8192 matches the update_size setting the other tests restore, so the bytes on disk must
        // equal the server's file.
        assertArrayEquals(serverFile(8192), Files.readAllBytes(file.toPath()));
        progress = progressLogged();
        progress = progress.subList(logged, progress.size());
        // At least two values, the first below 100 and the last exactly 100, show that progress
        // was reported in steps.
        assertTrue(progress.toString(), progress.size() > 1 && progress.get(0) < 100 && progress.get(progress.size() - 1) == 100);

        // the demo's notice button shows the notice again only 5 s after login
        click(activity, R.id.notice);
        // Pressed before 5 s have passed, the button opens nothing, so the progress dialog is
        // still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() == progressDialog);
        // This is a real-time wait measured from loginTime, not looper time, and it ends 5.1 s
        // after login.
        Thread.sleep(Math.max(0, loginTime + 5100 - System.currentTimeMillis()));
        click(activity, R.id.notice);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BKNoticelDialog);
        assertTrue(demoLog(activity).contains("显示公告!"));
    }

    @Test
    public void loginWithoutAnnouncementsChecksUpdateAtOnce() throws Exception {
        // Without announcements no notice opens, and the update dialog follows the login directly.
        server.setSetting("announcements", "");
        try {
            MainActivity activity = launchDemo();
            registerAndLogin(activity, "notice2@example.com");
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BKUpdatelDialog);
        } finally {
            // The default is put back for later tests, which share this server.
            server.setSetting("announcements", "Server opening|Maintenance notice");
        }
    }

    /** The update file as the server serves it when update_size is that size. */
    private static byte[] serverFile(int size) {
        // The bytes follow a fixed pattern that depends on each byte's offset, so data written at
        // a wrong offset by a resumed download changes the bytes and fails the array comparison.
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    /**
     * Counts the DownloadManager log lines that start with the prefix. The caller balances started
     * downloads ("fileName=" minus those already present) against finished ones (onComplete plus
     * onFail).
     */
    private static int downloadLogged(String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadManager")) {
            count += item.msg.startsWith(start) ? 1 : 0;
        }
        return count;
    }

    private static List<Integer> progressLogged() {
        List<Integer> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadManager")) {
            if (item.msg.startsWith("onProgress=")) {
                // 11 is the length of "onProgress=", so only the number is parsed.
                list.add(Integer.valueOf(item.msg.substring(11)));
            }
        }
        return list;
    }

    /** Waits until the progress dialog reaches 100 % and returns the installer intent. */
    private static Intent awaitInstall(MainActivity activity, Dialog dialog) {
        // onComplete enables the install button; the last onProgress (100 %) already shows before it
        waitUntil(() -> dialog.findViewById(R.id.dia_progress_install).isEnabled());
        assertEquals("100 %", text(dialog, R.id.dia_progress_text));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.dia_progress)).getProgress());
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    /**
     * Shows the progress dialog directly, skipping the notice and update dialogs.
     */
    private static Intent downloadUpdate(MainActivity activity, String url) {
        Dialog dialog = new BKUpdatelProgressDialog(activity, url);
        dialog.show();
        return awaitInstall(activity, dialog);
    }

    @Test
    public void secondUpdateDownloadComesFromCache() throws Exception {
        MainActivity activity = launchDemo();
        String url = "http://127.0.0.1:18080/files/update-3.0.11.apk";
        String name = DownloadManager.getInstance().getDefaultFileName(url);
        File file = new File(DownloadManager.getInstance().getAvailableDir(activity), name);
        // The first download fetches the full 8192-byte file and logs its progress.
        downloadUpdate(activity, url);
        List<Integer> progress = progressLogged();

        // the server's file grows; the finished file is still taken from the cache, not fetched again
        server.setSetting("update_size", "16384");
        Intent install;
        try {
            // With update_size at 16384, a fresh fetch would leave 16384 bytes. The checks below
            // expect 8192 bytes and no new progress lines.
            install = downloadUpdate(activity, url);
        } finally {
            server.setSetting("update_size", "8192");
        }
        assertEquals("content://com.dokistudio.sdk.fileprovider/external_files/Download/" + name, install.getDataString());
        assertEquals(8192, file.length());
        assertEquals(progress, progressLogged());
    }

    /** A partial file is continued from its length; a second request for a file still downloading is dropped. */
    @Test
    public void downloadResumesPartialFileAndRefusesSameFileTwice() throws Exception {
        MainActivity activity = launchDemo();
        String url = "http://127.0.0.1:18080/files/update-3.0.11.apk";
        File file = new File(DownloadManager.getInstance().getAvailableDir(activity),
                DownloadManager.getInstance().getDefaultFileName(url));
        // The first 3000 bytes of the expected file stand in as a partial download.
        Files.write(file.toPath(), Arrays.copyOf(serverFile(8192), 3000));
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        DownloadManager.getInstance().defaultDownl(activity, url, listener(first));
        // A second request for the same URL while the first is running; its listener must receive
        // nothing.
        DownloadManager.getInstance().defaultDownl(activity, url, listener(second));
        waitUntil(() -> first.contains("complete"));

        assertArrayEquals(serverFile(8192), Files.readAllBytes(file.toPath()));
        // 3000 of 8192 bytes is about 36.6 %. A first progress value above 36 therefore shows the
        // download continued from byte 3000 instead of starting from zero.
        assertTrue(first.toString(), Integer.parseInt(first.get(0)) > 36);
        // The last event is "complete", so the one before it is the final progress value.
        assertEquals("100", first.get(first.size() - 2));
        assertTrue(second.isEmpty());
    }

    /** An error reply fails and is not taken as the file; a server that ignores the range sends the file anew. */
    @Test
    public void downloadFailsOnErrorReplyAndStartsOverWhenRangeIsIgnored() throws Exception {
        MainActivity activity = launchDemo();
        String missing = "http://127.0.0.1:18080/files/missing.apk";
        List<String> events = new ArrayList<>();
        DownloadManager.getInstance().defaultDownl(activity, missing, listener(events));
        // Either outcome ends the wait, so a wrong success fails at the next assertion instead of
        // timing out.
        waitUntil(() -> events.contains("complete") || events.contains("fail HTTP 404"));
        assertEquals(Arrays.asList("fail HTTP 404"), events);
        List<String> found = new ArrayList<>();
        // After a 404 the URL is reported as unExist, so the error body was not recorded as a
        // finished file.
        DownloadManager.getInstance().hasDownlFile(activity, missing, found(found));
        assertEquals(Arrays.asList("unExist"), found);

        // a server that always answers 200 with the whole file
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // This handler ignores any Range header and always sends 200 with the full 8192 bytes.
        // Appending that to the 3000-byte partial would give 11192 bytes, so an exact match shows
        // the file was written anew.
        plain.createContext("/", ex -> {
            byte[] body = serverFile(8192);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        plain.start();
        try {
            String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/plain.apk";
            File file = new File(DownloadManager.getInstance().getAvailableDir(activity),
                    DownloadManager.getInstance().getDefaultFileName(url));
            Files.write(file.toPath(), Arrays.copyOf(serverFile(8192), 3000));
            events.clear();
            DownloadManager.getInstance().defaultDownl(activity, url, listener(events));
            waitUntil(() -> events.contains("complete"));
            assertArrayEquals(serverFile(8192), Files.readAllBytes(file.toPath()));

            // before init, the finished file is not known yet
            found.clear();
            // A newly constructed instance, not the shared one, reports unExist even though the
            // finished file is on disk.
            new DownloadManager().hasDownlFile(activity, url, found(found));
            assertEquals(Arrays.asList("unExist"), found);
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            plain.stop(0);
        }
    }

    private static DownloadManager.HasFileListener found(List<String> events) {
        return new DownloadManager.HasFileListener() {
            @Override
            public void exist(String filePath) {
                events.add("exist");
            }

            @Override
            public void unExist() {
                events.add("unExist");
            }
        };
    }

    /**
     * Records progress as its number, completion as "complete" and failure as "fail" plus its
     * message, so the tests compare the events as lists of strings.
     */
    private static DownloadListener listener(List<String> events) {
        return new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                events.add(String.valueOf(progress));
            }

            @Override
            public void onComplete(String path, String fileName) {
                events.add("complete");
            }

            @Override
            public void onFail(String message) {
                events.add("fail " + message);
            }
        };
    }
}
