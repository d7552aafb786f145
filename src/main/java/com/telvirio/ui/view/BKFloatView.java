/*
 * A draggable floating button added directly to the host Activity's window through its
 * WindowManager, with one shared instance handed out by getInstance. onInterceptTouchEvent splits
 * touches: small movements reach the logo as a click that opens the page at
 * AppConstants.float_url, and larger ones are taken by onTouchEvent, which drags the window and
 * snaps it to the nearer side on release. A Handler docks the button 4 seconds after creation or
 * release, rotating the logo and sliding half of it off the edge. Any later click, drag or
 * configuration change first undocks it. destroy stops the timers, removes the window and frees
 * the instance.
 */
package com.telvirio.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvirio.baselib.network.download.DownloadManager;
import com.telvirio.baseui.utils.AppUtil;
import com.telvirio.baseui.utils.ImageUtil;
import com.telvirio.baseui.utils.ResUtil;
import com.telvirio.constants.AppConstants;
import com.telvirio.ui.activity.BKPaltformWebActivity;

import java.io.File;

public class BKFloatView extends FrameLayout {
    // 点动图标的内容
    private ImageView float_iv_logo;
    /**
     * Because gravity is START|TOP, x and y are the button's top-left corner in screen pixels;
     * every move writes them back through updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    /**
     * Set once in init; getInstance checks this Activity to decide whether to rebuild the button.
     */
    private Activity mActivity = null;

    // 一些阀值、全局变量

    private final int floatShowTime = 4000; //浮动按钮停靠时间
    private int statusHeight = 0; //状态栏高度
    private int mScreenHeight = 0; //屏幕高
    private int mScreenWidth = 0; //屏幕宽
    /**
     * Grab offset inside the button at ACTION_DOWN, set in onInterceptTouchEvent; subtracting it
     * from the raw finger position keeps the button from jumping under the finger while dragged.
     */
    private int mClickX = 0;
    private int mClickY = 0;
    private boolean canMove = true; //是否可动画移动
    private boolean isRight = false; //是否靠右
    private int hideDistance = 0; //停靠时隐藏的距离
    private int minSlide = 0; //判断点击的最小移动距离
    private boolean stopping = false; //浮动按钮是否处于停靠状态
    private Handler mHandler;

    /**
     * Time of the last click that opened the page; starting at 0 lets the first click through.
     */
    private long lastTime = 0;

    /**
     * One floating button per process, on the Activity it was built for.
     */
    private static volatile BKFloatView INSTANCE;

    /**
     * Double-checked locking on the volatile field, so only one thread builds the view. The
     * argument of later calls is ignored while the button's own Activity lives; once that one is
     * finishing or destroyed, the button is removed and built again on the given one.
     */
    public static BKFloatView getInstance(Activity context) {
        BKFloatView current = INSTANCE;
        if (current != null && current.mActivity != context
                && (current.mActivity.isFinishing() || current.mActivity.isDestroyed())) {
            current.destroy();
        }
        if (INSTANCE == null) {
            synchronized (BKFloatView.class) {
                if (INSTANCE == null) {
                    // The constructor adds the view to the window and schedules its first dock.
                    INSTANCE = new BKFloatView(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Runs from the constructor before anything else touches the window: it fixes the Activity,
     * screen size and touch slop, places the button at the left edge halfway down, adds it hidden,
     * and schedules the first dock.
     */
    private void init(Context context) {
        mHandler = new Handler();
        mActivity = (Activity) context;
        mWindowManager = mActivity.getWindowManager();

        statusHeight = AppUtil.getStatusHeight(mActivity);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        minSlide = ViewConfiguration.get(mActivity).getScaledTouchSlop();

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;  // 支持透明
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.START | Gravity.TOP;        // 调整悬浮窗口至左上角
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        try {
            mWindowManager.addView(createView(), mWmParams);
            // Attached but hidden until show() is called.
            setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(hideRunnable, floatShowTime);
    }


    public BKFloatView(Context context) {
        super(context);
        init(context);
    }

    private View createView() {
        // Inflating into this FrameLayout makes fl_main this view itself, so createView returns it
        // for addView.
        final FrameLayout fl_main = (FrameLayout) LayoutInflater.from(mActivity).inflate(resourceId("bk_float_view", "layout"), this);
        float_iv_logo = fl_main.findViewById(resourceId("float_iv_logo", "id"));


        // The logo has no width before layout, so the dock distance is read on the first layout
        // pass, and the listener removes itself so it runs once.
        fl_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fl_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                hideDistance = float_iv_logo.getWidth() / 2;
            }
        });
        float_iv_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a docked button first brings it back out.
                if (stopping) {
                    setAnimation(true);
                    stopping = false;
                }
                // Opens the page at most once every 3 seconds; for example, a second tap 1200 ms
                // after the first is ignored. An empty float_url opens nothing.
                if (System.currentTimeMillis() - lastTime > 3000) {
                    lastTime = System.currentTimeMillis();
                    if (!AppConstants.float_url.isEmpty()) {
                        BKPaltformWebActivity.startBKPaltformWebActivity(mActivity, AppConstants.float_url);
                    }
                }
            }
        });
        loadFloat();
        return this;
    }


    /**
     * Gets the gesture once onInterceptTouchEvent has taken it as a drag; it returns true to keep
     * receiving the rest of the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();  //获取相对屏幕的坐标，即以屏幕左上角为原点
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging a docked button undocks it first.
                if (stopping) {
                    canMove = false;
                    setAnimation(true);
                    stopping = false;
                }
                mWmParams.x = x - mClickX;
                // Keeps the window below the status bar: with a 60 px status bar, a finger at y 40
                // puts the window at y 60.
                if (y < statusHeight) {
                    mWmParams.y = statusHeight;
                } else {
                    mWmParams.y = y - mClickY;
                }
// 刷新
                mWindowManager.updateViewLayout(this, mWmParams);
                break;

            case MotionEvent.ACTION_UP:
                performClick();
                // 抬起后继续执行贴边逻辑
            case MotionEvent.ACTION_CANCEL:
                // Snaps by the finger's x: on a screen 1080 px wide, x 600 is past 540 and goes to
                // the right edge, while x 300 goes to the left.
                if (x > mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    isRight = true;
                } else {
                    mWmParams.x = 0;
                    isRight = false;
                }
                mWmParams.y = y - mClickY;
// 刷新
                mWindowManager.updateViewLayout(this, mWmParams);
                // Restarts the 4 second countdown to docking.
                mHandler.postDelayed(hideRunnable, floatShowTime);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, which gives the grab offset; the
                // pending dock is cancelled so the button stays out while touched.
                mClickX = (int) ev.getX();
                mClickY = (int) ev.getY();
                mHandler.removeCallbacks(hideRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int tempX = (int) ev.getX();
                int tempY = (int) ev.getY();
                // Movement under the touch slop on both axes stays with the logo as a possible
                // click; past it on either axis the gesture is intercepted and dragged by
                // onTouchEvent.
                if (Math.abs(tempX - mClickX) < minSlide && Math.abs(tempY - mClickY) < minSlide) {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.postDelayed(hideRunnable, floatShowTime);
                return false;
            default:
                return false;
        }

        return false;
    }


    /**
     * The old screen size no longer holds after a configuration change, so the button is undocked,
     * the size is read again, and the button returns to the left edge halfway down.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (stopping) {
            setAnimation(true);
            stopping = false;
        }
        mScreenWidth = AppUtil.getScreenWidth(mActivity);
        mScreenHeight = AppUtil.getScreenHeight(mActivity);
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWindowManager.updateViewLayout(this, mWmParams);
        isRight = false;

    }

    /**
     * showall true undocks and false docks. Docking rotates the logo from 360 to 90 degrees on the
     * left (270 on the right) and shifts it hideDistance, half its width, toward the edge it sits
     * on; undocking rotates back without that shift. The x values are offsets counted from
     * getLeft().
     */
    public void setAnimation(boolean showall) {
        RotateAnimation rotateAnimation;
        TranslateAnimation translateAnimation;
        if (showall) {
            rotateAnimation = new RotateAnimation(isRight ? 270 : 90, isRight ? 360 : 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            translateAnimation = new TranslateAnimation(float_iv_logo.getLeft(), float_iv_logo.getLeft(), 0, 0);
        } else {
            rotateAnimation = new RotateAnimation(360, isRight ? 270 : 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            translateAnimation = new TranslateAnimation(float_iv_logo.getLeft(), isRight ? float_iv_logo.getLeft() + hideDistance : float_iv_logo.getLeft() - hideDistance, 0, 0);
        }
        // true makes both animations share one interpolator; duration and fillAfter are set on the
        // set, so both run 200 ms and keep their end pose, because the logo's real layout never
        // moves.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(rotateAnimation);
        as.setDuration(200);
        as.setFillAfter(true);
        as.addAnimation(translateAnimation);
        as.setFillAfter(true);
        as.setDuration(200);
        float_iv_logo.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Changes visibility only; the window stays attached and the dock timers keep running.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Acts only on GONE, so a view set INVISIBLE elsewhere stays invisible.
     */
    public void show() {
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
    }

    /**
     * Drops the pending dock runnables and removes the button from its window (unless its screen
     * already did); the next getInstance builds a new one.
     */
    public void destroy() {
        // Clears both hideRunnable and aniRunnable so neither runs on a removed view.
        mHandler.removeCallbacksAndMessages(null);
        if (getParent() != null)
            mWindowManager.removeView(this);
        // Clears the shared slot only if it still holds this button, so destroying an older button
        // never drops a newer instance.
        if (INSTANCE == this)
            INSTANCE = null;
    }


    /**
     * With no float_img, uses the bundled bk_ic_float drawable. Otherwise, a copy already
     * downloaded is loaded from disk; if there is none, the image is loaded from its address while
     * DownloadManager downloads it.
     */
    public void loadFloat() {
        if (TextUtils.isEmpty(AppConstants.float_img)) {
            ImageUtil.loadImage(float_iv_logo, ResUtil.getDrawable(mActivity, "bk_ic_float"));
            return;
        }
        DownloadManager.getInstance().hasDownlFile(mActivity, AppConstants.float_img, new DownloadManager.HasFileListener() {
            @Override
            public void exist(String path) {
                ImageUtil.loadImage(float_iv_logo, new File(path));
            }

            @Override
            public void unExist() {
                ImageUtil.loadImage(float_iv_logo, AppConstants.float_img);
                DownloadManager.getInstance().defaultDownl(mActivity, AppConstants.float_img, null);
            }
        });
    }

    /**
     * Docks the button and marks it stopping, so the next click, drag or configuration change
     * undocks it first.
     */
    private final Runnable aniRunnable = new Runnable() {
        @Override
        public void run() {
            setAnimation(false);
            stopping = true;
        }
    };
    /**
     * Fires floatShowTime ms after creation or release and only queues aniRunnable on the same
     * Handler.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(aniRunnable, 0);
        }
    };


    /**
     * Looks up a resource by name in the app's own package; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int resourceId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }
}
