/*
 * Drives the demo's share and custom-event features and checks what reaches the outside. A share
 * goes from the demo's share button, through an AlertDialog whose positive, negative and neutral
 * buttons pick link, picture and video, to a share screen started for result. The test then feeds
 * that screen's result back with receiveResult and checks the toast or the BKListener callbacks.
 * Custom events go from the event dialog's name and two key/value pairs to log lines under each
 * analytics library's tag, which lastEvent reads back from ShadowLog.
 */
package com.telvirio.sdkdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.dokistudio.sdk.R;
import com.facebook.share.widget.ShareDialog;
import com.telvirio.TelviRio;
import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ShareAndEventJobTest extends DemoTestBase {

    /** Presses the demo's share button and one button of its dialog; returns the share screen's intent or null. */
    private static Intent shareFromDemo(MainActivity activity, int which) {
        click(activity, R.id.bk_share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
        // The intent is taken only after the queued work has run, or the started screen would not
        // be there yet.
        return startedForShare(activity);
    }

    private static Intent startedForShare(Activity activity) {
        // Taking the next started intent uses it up, and a null result is how a throttled share
        // shows that it started nothing.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        // Every share screen must come from ShareDialog with its request code and share action, so
        // the result can be routed back to it.
        assertEquals(ShareDialog.REQUEST_CODE, started.requestCode);
        assertEquals(ShareDialog.ACTION_SHARE, started.intent.getAction());
        return started.intent;
    }

    @Test
    public void linkShareReachesShareScreenAndSuccessShowsToast() {
        MainActivity activity = launchDemo();
        Intent share = shareFromDemo(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals("link", share.getStringExtra(ShareDialog.EXTRA_CONTENT_TYPE));
        assertEquals("[https://share.example/]", share.getStringArrayListExtra(ShareDialog.EXTRA_URIS).toString());

        // RESULT_OK with a post id is what the demo reports as a successful share.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"));
        idle();
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureShareSendsFileProviderUriOfDemoAsset() throws Exception {
        MainActivity activity = launchDemo();
        Intent share = shareFromDemo(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("photo", share.getStringExtra(ShareDialog.EXTRA_CONTENT_TYPE));
        assertSharedAsset(activity, share, "bk_pic_test.png");

        // A cancelled picture share is expected to show no toast at all.
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoShareSendsFileProviderUriOfDemoAsset() throws Exception {
        MainActivity activity = launchDemo();
        Intent share = shareFromDemo(activity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("video", share.getStringExtra(ShareDialog.EXTRA_CONTENT_TYPE));
        assertSharedAsset(activity, share, "bk_video_test.mp4");
    }

    /** The URI is the demo's FileProvider URI of the asset copied to the external cache. */
    private static void assertSharedAsset(MainActivity activity, Intent share, String asset) throws Exception {
        // Only the first URI is checked; the demo shares one asset per request.
        Uri uri = Uri.parse(share.getStringArrayListExtra(ShareDialog.EXTRA_URIS).get(0));
        assertEquals("content", uri.getScheme());
        assertEquals("com.dokistudio.sdk.fileprovider", uri.getAuthority());
        assertEquals(asset, uri.getLastPathSegment());
        try (InputStream in = activity.getAssets().open(asset)) {
            // The asset must be copied byte for byte into the external cache, because the
            // FileProvider URI points at that copy and not at the APK asset.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(activity.getExternalCacheDir(), asset).toPath()));
        }
    }

    /** A share within 3 s of the last accepted one starts nothing; cancel reaches onFail. */
    @Test
    public void shareIsThrottledForThreeSecondsAndCancelReachesOnFail() throws Exception {
        MainActivity activity = launchDemo();
        List<String> results = new ArrayList<>();
        BKListener listener = new BKListener() {
            @Override
            public void onSuccess(String msg) {
                results.add("ok " + msg);
            }

            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }
        };
        // The first share is accepted and starts the share screen, which starts the three-second
        // window.
        TelviRio.getInstance().share(activity, ShareType.URL, Uri.parse("https://share.example/a"), listener);
        Intent first = startedForShare(activity);
        // This second call falls inside the window, so no screen starts and the listener hears
        // nothing, which the results list confirms.
        TelviRio.getInstance().share(activity, ShareType.URL, Uri.parse("https://share.example/b"), listener);
        assertNull(startedForShare(activity));

        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[fail share onCancel]", results.toString());

        // Waiting the full 3000 ms is needed before the window lets the next share through.
        Thread.sleep(3000);
        TelviRio.getInstance().share(activity, ShareType.URL, Uri.parse("https://share.example/c"), listener);
        Intent third = startedForShare(activity);
        assertEquals("[https://share.example/c]", third.getStringArrayListExtra(ShareDialog.EXTRA_URIS).toString());
        // A result code that is neither OK nor cancelled (3 here) reaches onFail with that code in
        // the message.
        shadowOf(activity).receiveResult(third, 3, null);
        idle();
        assertEquals("fail Facebook share failed (result 3)", results.get(1));
    }

    @Test
    public void customEventReachesAllAnalyticsWithItsPairs() {
        MainActivity activity = launchDemo();
        click(activity, R.id.event);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dia_event_name)).setText("level_up");
        ((EditText) dialog.findViewById(R.id.dia_param_key1)).setText("level");
        ((EditText) dialog.findViewById(R.id.dia_param_value1)).setText("7");
        ((EditText) dialog.findViewById(R.id.dia_param_key2)).setText("hero");
        ((EditText) dialog.findViewById(R.id.dia_param_value2)).setText("mage");
        dialog.findViewById(R.id.dia_event_ok).performClick();
        idle();

        assertEquals("事件上报成功！", ShadowToast.getTextOfLatestToast());
        // Each of the three analytics tags must log the event name followed by both pairs, in any
        // order.
        for (String tag : new String[]{"FirebaseAnalytics", "AppEventsLogger", "AppsFlyerLib"}) {
            String line = lastEvent(tag);
            assertTrue(tag + ": " + line, line.startsWith("event level_up ")
                    && line.contains("level=7") && line.contains("hero=mage"));
        }
    }

    @Test
    public void customEventWithoutNameShowsToastAndSendsNothing() {
        MainActivity activity = launchDemo();
        click(activity, R.id.event);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dia_param_key1)).setText("level");
        dialog.findViewById(R.id.dia_event_ok).performClick();
        idle();

        // With no event name, the dialog only shows a toast and no analytics tag logs an event
        // line.
        assertEquals("事件名不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(lastEvent("FirebaseAnalytics"));
        assertNull(lastEvent("AppsFlyerLib"));
    }

    private static String lastEvent(String tag) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only lines starting with "event " count, and the last such line wins; null means the
            // tag logged no event.
            if (item.msg.startsWith("event ")) {
                last = item.msg;
            }
        }
        return last;
    }
}
