/*
 * A welcome banner added near the top of an Activity's window, showing the user name in the
 * primary color next to an underlined logout link. showView builds and adds the banner, then
 * starts a 3 second timer; when that timer ends, destroyView(true) fades the banner out over one
 * second before removing it. Tapping the link cancels the timer, calls TopListener.switchUser and
 * removes the banner at once.
 */
package com.telvirio.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvirio.baseui.ui.constants.UiConstants;
import com.telvirio.baseui.utils.ResUtil;

public class BKTopLoginView extends FrameLayout {
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private TextView view_top_logout;
    private CountDownTimer countDownTimer;
    /**
     * How long the banner stays before leaving; the exit then runs mAniDelyed ms in mAniInterval
     * ms steps, about 50 updates.
     */
    private final long mDelyed = 3000;
    private final long mAniDelyed = 1000;
    private final long mAniInterval = 20;
    private TopListener mTopListener;

    public BKTopLoginView(Context context, TopListener l) {
        super(context);
        this.mTopListener = l;
    }

    public BKTopLoginView(Context context, AttributeSet attrs, TopListener l) {
        super(context, attrs);
        this.mTopListener = l;
    }


    private void createView(Activity mActivity, String userName) {
        View toplogin = LayoutInflater.from(mActivity).inflate(ResUtil.getLayoutId(mActivity, "bk_top_logining_view"), this);
        TextView view_top_username = toplogin.findViewById(ResUtil.getId(mActivity, "view_top_username"));
        view_top_logout = toplogin.findViewById(ResUtil.getId(mActivity, "view_top_logout"));
        view_top_logout.getPaint().setAntiAlias(true);
        view_top_logout.getPaint().setUnderlineText(true);

        String userNametop = userName;//简单判断一下长度
        // Names over 16 characters are cut to 13 plus an ellipsis, 16 in all; a 20-character name
        // shows only its first 13.
        if (userNametop.length() > 16)
            userNametop = userNametop.substring(0, 13) + "...";
        String title = mActivity.getString(ResUtil.getStringId(mActivity, "bk_top_welcome")) + userNametop + mActivity.getString(ResUtil.getStringId(mActivity, "bk_top_enter_game"));
        SpannableString content = new SpannableString(title);
        // Colors the first place the name appears in the full title, so the span covers the name's
        // characters.
        int start = title.indexOf(userNametop);
        int end = start + userNametop.length();
        content.setSpan(new ForegroundColorSpan(Color.parseColor(UiConstants.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view_top_username.setText(content);
        //注销
        view_top_logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the pending auto-dismiss, because the banner is removed right below.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (mTopListener != null) {
                    mTopListener.switchUser();
                }
                destroyView(false);
            }
        });

        mWindowManager = mActivity.getWindowManager();
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;  // 支持透明
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.TOP;        // 调整悬浮窗口至顶部
        // Pixels below the top edge of the window.
        mWmParams.y = 150;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            // If adding fails, the exception is printed and the banner stays unattached;
            // outAnimation later sees no parent and stops.
            mWindowManager.addView(this, mWmParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needcheck true plays the one-second exit before removal, and false removes the banner at
     * once. Any exception, such as one from removing a banner that was never added, is printed and
     * not thrown.
     */
    public void destroyView(boolean needcheck) {
        try {
            if (needcheck) {
                outAnimation();
            } else {
                mWindowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showView(Activity activity, String userName) {
        createView(activity, userName);
        // The countdown equals the interval, so only onFinish matters: it starts the exit after
        // mDelyed ms.
        countDownTimer = new CountDownTimer(mDelyed, mDelyed) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                destroyView(true);
            }
        };
        countDownTimer.start();
    }

    private void outAnimation() {
        // The logout link can't be tapped while the banner is leaving.
        view_top_logout.setEnabled(false);
        CountDownTimer animationTimer = new CountDownTimer(mAniDelyed, mAniInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Not in the window (adding it failed, or its screen closed it): nothing to move.
                if (getParent() == null) {
                    cancel();
                    return;
                }
                // Each tick multiplies the current y by the fraction of time left, so the banner
                // climbs toward the top; alpha follows the same fraction, for example 0.5 with 500
                // ms left.
                mWmParams.y = (int) ((float) millisUntilFinished * 1 / mAniDelyed * mWmParams.y);
                mWmParams.alpha = (float) millisUntilFinished * 1 / mAniDelyed;
                mWindowManager.updateViewLayout(BKTopLoginView.this, mWmParams);
            }

            @Override
            public void onFinish() {
                // Removes the banner only while it is still attached, so removeView is never
                // called on a view that is no longer in the window.
                if (getParent() != null)
                    mWindowManager.removeView(BKTopLoginView.this);
            }
        };
        animationTimer.start();
    }

    /**
     * Called when the logout link is tapped, before the banner is removed.
     */
    public interface TopListener {
        void switchUser();
    }
}
