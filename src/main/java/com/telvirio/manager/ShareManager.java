/*
 * Shares a link, an image URL or a local video through the Facebook ShareDialog from one shared
 * instance. The Uri-based share builds content for the requested type, ignores calls made within 3
 * s of the last accepted one, and reports success, cancel or error to an optional listener. A
 * single CallbackManager is created on the first accepted share and reused. Results reach the
 * dialog callback only if the host activity forwards its activity results through
 * onActivityResult.
 */
package com.telvirio.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telvirio.assistlib.log.LogUtils;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.listener.BKListener;
import com.telvirio.share.ShareType;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

public class ShareManager {
    final String TAG = "ShareManager";
    /**
     * Null until the first accepted share, so onActivityResult does nothing before then.
     */
    CallbackManager callbackManager;
    /**
     * Time of the last accepted share in milliseconds; starting at 0 lets the first call through.
     */
    long curTime = 0;

    public ShareManager() {
    }

    public static ShareManager getInstance() {
        return ShareManagerBuilder.INSTANCE;
    }

    public synchronized void share(Activity activity, ShareType type, ShareContent content) {
    }

    public synchronized void share(final Activity act, ShareType type, final Uri uri, final BKListener listener) {
        // Throttle example: after an accepted call at 10000 ms, a call at 12500 ms returns
        // silently with no listener callback, since 2500 is less than 3000, while a call at 13000
        // ms is accepted.
        if (System.currentTimeMillis() - curTime < 3 * 1000) return;
        // The time is stored before content is built, so a call that later returns for lack of
        // content still starts a new 3 s window.
        curTime = System.currentTimeMillis();
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        ShareContent content = null;
        // PIC uses the Uri as an image URL, while VIDEO treats it as a local file.
        switch (type) {
            case URL:
                content = new ShareLinkContent.Builder().setContentUrl(uri).build();
                break;
            case PIC:
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
                content = new SharePhotoContent.Builder().addPhoto(photo).build();
                break;
            case VIDEO:
                ShareVideo video = new ShareVideo.Builder().setLocalUrl(uri).build();
                content = new ShareVideoContent.Builder().setVideo(video).build();
                break;
        }
        // A type with no case here leaves content null and returns without telling the listener.
        if (content == null) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(act);
        // Each share registers a new callback with the same CallbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onSuccess("share success");
                }
                // The success toast text is loaded from the string resource bk_share_success.
                Toast.makeText(act, ResUtil.getString(act, "bk_share_success"), Toast.LENGTH_SHORT).show();
                LogUtils.getInstance().superLogD(TAG, "onSuccess", GsonUtil.getInstance().toJson(result));
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onFail("share onCancel");
                }
                LogUtils.getInstance().superLogD(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onFail(error.getMessage());
                }
                LogUtils.getInstance().superLogD(TAG, "onError", error.getMessage());
            }
        });
        shareDialog.show(content);
    }

    /**
     * The host activity must call this from its own onActivityResult so that the Facebook
     * callbacks fire.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void init(Application application) {
    }

    private static class ShareManagerBuilder {
        public static final ShareManager INSTANCE = new ShareManager();
    }
}
