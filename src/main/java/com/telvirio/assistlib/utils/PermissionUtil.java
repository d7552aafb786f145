/*
 * Requests Android runtime permissions for an Activity and reports the result through a
 * PerListener. An instance comes from getDefault, which asks for external-storage write and
 * phone-state access, or from PerBuilder, which collects a list without duplicates. The activity,
 * listener and permission list are static fields, so the latest getDefault or build call sets them
 * for every instance; requestCode belongs to each instance. Callers run requestPermissions, then
 * pass the Activity's onRequestPermissionsResult to the same instance so the request code can be
 * matched.
 */
package com.telvirio.assistlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /**
     * Default for instances made by getDefault; the builder constructor replaces it with the
     * builder's value, which is 0 if setRequestCode was never called.
     */
    private int requestCode = 1010;
    /**
     * Weak, so holding this tool does not keep the Activity alive; readers call get() each time
     * they need it.
     */
    private static WeakReference<Activity> mActivity;
    private static PerListener mPerListener;
    private static List<String> allPers;

    private PermissionUtil() {
    }

    public PermissionUtil(PerBuilder builder) {
        allPers = new ArrayList<>();
        mActivity = new WeakReference<>(builder.activity);
        requestCode = builder.requestCode;
        mPerListener = builder.perListener;
        allPers = builder.persList;
    }

    /**
     * 对外暴露的创建对象的方法
     * @param activity
     * @param listener
     * @return
     */
    public static PermissionUtil getDefault(Activity activity, PerListener listener) {
        // Replaces the shared list, so permissions set by an earlier builder are dropped.
        allPers = new ArrayList<>();
        mActivity = new WeakReference<>(activity);
        mPerListener = listener;

        //必需权限
        allPers.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allPers.add(Manifest.permission.READ_PHONE_STATE);

        // The private constructor leaves requestCode at 1010, so results from this request arrive
        // with that code.
        return new PermissionUtil();
    }

    /**
     * 判断是否有某项权限
     *
     * @param ctx
     * @param permission
     * @return
     */
    public static boolean permissionIsGranted(Context ctx, String permission) {
        // Before API 23 (M), permissions are granted at install time, so this returns true without
        // asking; from M on it asks the context.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                || ctx.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     *
     */
    public void requestPermissions() {
        if (allPers == null) {
            Log.e(TAG, "请先添加需要申请的权限!!!");
            return;
        }
        // On versions before M, nothing is requested and the listener is not called.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> noPermis = new ArrayList<>();
            for (String per : allPers) {
                if (!permissionIsGranted(mActivity.get(), per)) {
                    noPermis.add(per);
                }
            }
            // If every permission is already held, the system dialog is skipped and success is
            // reported at once; otherwise only the missing ones are requested with this instance's
            // code, and the answer comes later through onRequestPermissionsResult.
            if (noPermis.size() == 0) {
                if (mPerListener != null) {
                    mPerListener.onSuccess();
                }
            } else {
                mActivity.get().requestPermissions(noPermis.toArray(new String[0]), requestCode);
            }
        }
    }

    /**
     * 权限结果返回
     *
     * @param reqCode
     * @param permissions
     * @param grantRes
     */
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantRes) {
        // Results with a different request code are ignored, so other requests made by the same
        // Activity are left alone.
        if (reqCode == requestCode) {
            List<String> noPerList = new ArrayList<>();
            // Treats permissions and grantRes as parallel arrays of equal length, as the platform
            // delivers them; for example, permissions {A, B} with results {GRANTED, DENIED} leads
            // to onFail([B]).
            for (int i = 0; i < permissions.length; i++) {
                if (grantRes[i] == PackageManager.PERMISSION_DENIED) {//未授权
                    noPerList.add(permissions[i]);
                }
            }

            // An empty result array has no denials and so also reports success.
            if (noPerList.size() == 0) {
                if (mPerListener != null) {
                    mPerListener.onSuccess();
                }
            } else {
                if (mPerListener != null) {
                    mPerListener.onFail(noPerList);
                }
            }
        }
    }

    public interface PerListener {
        void onSuccess();

        void onFail(List<String> noPer);
    }

    /**
     * 构建类
     */
    public static class PerBuilder {
        /**
         * Starts non-null and is only appended to; the add methods keep each entry unique and
         * non-empty.
         */
        private List<String> persList = new ArrayList<>();
        private int requestCode;
        private Activity activity;
        private PerListener perListener = null;

        public PerBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PerBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PerBuilder setListener(PerListener listener) {
            this.perListener = listener;
            return this;
        }

        /**
         * 添加权限
         *
         * @param per
         */
        public PerBuilder addPermission(String per) {
            // Null or empty strings are skipped, and a permission already present is not added
            // again, so adding READ_PHONE_STATE twice keeps one entry.
            if (this.persList != null && !TextUtils.isEmpty(per)) {
                if (!this.persList.contains(per)) {
                    this.persList.add(per);
                }
            }
            return this;
        }

        /**
         * 添加权限
         *
         * @param pers
         */
        public PerBuilder addPermissions(String[] pers) {
            // A null array is ignored; each element goes through the same empty and duplicate
            // checks as addPermission.
            if (pers != null && this.persList != null) {
                for (String p : pers) {
                    if (!TextUtils.isEmpty(p)) {
                        if (!this.persList.contains(p)) {
                            this.persList.add(p);
                        }
                    }
                }
            }
            return this;
        }

        /**
         * 添加权限
         *
         * @param pers
         */
        public PerBuilder addPermissions(List<String> pers) {
            if (pers != null && this.persList != null) {
                for (String p : pers) {
                    if (!TextUtils.isEmpty(p)) {
                        if (!this.persList.contains(p)) {
                            this.persList.add(p);
                        }
                    }
                }
            }
            return this;
        }

        public PermissionUtil build() {
            // The constructor copies the builder's activity, listener and list into the shared
            // static fields, replacing those of any earlier instance.
            return new PermissionUtil(this);
        }
    }


}
