/*
 * Checks whether the app runs on an emulator by matching android.os.Build fields against markers
 * that emulator images carry. The one shared instance comes from getInstance.
 */
package com.telvirio.assistlib.utils;

import android.content.Context;
import android.os.Build;

/**
 * Emulator check from the android.os.Build fields that emulator images are known to carry.
 */
public class CheckSimulator {

    private CheckSimulator() {
    }

    public static CheckSimulator getInstance() {
        return CheckSimulatorBuilder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, the first time getInstance reads it, with no
     * explicit locking.
     */
    private static class CheckSimulatorBuilder {
        private static final CheckSimulator INSTANCE = new CheckSimulator();
    }

    public boolean isSimulator(Context context) {
        // True as soon as any one test matches. All comparisons are case-sensitive, and only the
        // BRAND and DEVICE pair needs both fields to start with "generic", so one of them alone
        // does not count.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.contains("sdk_gphone")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.contains("vbox86p")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
