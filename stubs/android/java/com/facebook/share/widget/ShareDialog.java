// Stand-in for Facebook's ShareDialog: the share screen is an activity started with ACTION_SHARE and
// REQUEST_CODE, the content given as EXTRA_CONTENT_TYPE ("link", "photo", "video") and EXTRA_URIS
// (String ArrayList: the link, the photos' URLs or the video's local URI). Its result decides:
// RESULT_OK = success (EXTRA_POST_ID optional), RESULT_CANCELED = cancel, anything else = error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "stub.facebook.SHARE";
    public static final int REQUEST_CODE = 0xFB02;
    public static final String EXTRA_CONTENT_TYPE = "stub.facebook.CONTENT_TYPE";
    public static final String EXTRA_URIS = "stub.facebook.URIS";
    /** On the result intent (String, optional). */
    public static final String EXTRA_POST_ID = "stub.facebook.POST_ID";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook share failed (result " + resultCode + ")"));
                }
            }
        });
    }

    public void show(ShareContent content) {
        ArrayList<String> uris = new ArrayList<>();
        String type;
        if (content instanceof ShareLinkContent) {
            type = "link";
            uris.add(text(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            type = "photo";
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                // Nothing is checked here: a photo without an image URL goes out as a null entry,
                // whereas Facebook's dialog rejects a photo that has neither a bitmap nor an image
                // URL.
                uris.add(text(photo.getImageUrl()));
            }
        } else {
            type = "video";
            uris.add(text(((ShareVideoContent) content).getVideo().getLocalUrl()));
        }
        Intent intent = new Intent(ACTION_SHARE)
                .putExtra(EXTRA_CONTENT_TYPE, type)
                .putStringArrayListExtra(EXTRA_URIS, uris);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
