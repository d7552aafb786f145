/*
 * Static helpers that write process and package details to logcat at error level. getRuntimeApp
 * prints each running process that ActivityManager reports, with its uid, pid and packages.
 * getInstallAppInfo prints installed packages that are not system apps, not updated system apps
 * and not stopped.
 */
package com.telvirio.sdkdemo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ProcessUtil {
    public static void getRuntimeApp(Context context) {
        // On recent Android versions this list holds only the calling app's own processes.
        List<ActivityManager.RunningAppProcessInfo> processList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                Log.e("ProcessUtil","processName=" + processInfo.processName + " uid=" + processInfo.uid + " pid=" + processInfo.pid + " pkgList=" + Arrays.toString(processInfo.pkgList));
            }
    }

    public static void getInstallAppInfo(Context context) {

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        String rName;
        for (PackageInfo packageInfo : packageInfos) {
            // Keeps the text before the first colon, so "a.b:c" gives "a.b" and a name without a
            // colon is kept whole.
            rName = packageInfo.packageName.split(":")[0];
            // A package is logged only when all three flag bits are clear; for example, a
            // user-installed app that was force-stopped has FLAG_STOPPED set and is skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0
            ) {
                Log.e("ProcessUtil", "packageName=" + packageInfo.packageName + "  rName=" + rName + "  processName=" + packageInfo.applicationInfo.processName);
            }
        }
    }
}
