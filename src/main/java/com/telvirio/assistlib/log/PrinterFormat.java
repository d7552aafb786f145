package com.telvirio.assistlib.log;

import java.util.Arrays;

/**
 * Builds the one-line text of a log call.
 */
public class PrinterFormat {

    /**
     * The caller's position, then every object separated by ", ". Arrays are printed element by
     * element, e.g. msgFormat("[A.b(A.java:1)]", "x", new Object[]{1, 2}) gives
     * "[A.b(A.java:1)] x, [1, 2]".
     */
    public static String msgFormat(String methodMsg, Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (methodMsg != null) {
            sb.append(methodMsg).append(' ');
        }
        if (objects == null) {
            return sb.append("null").toString();
        }
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(toText(objects[i]));
        }
        return sb.toString();
    }

    private static String toText(Object object) {
        if (object != null && object.getClass().isArray()) {
            // deepToString of a one-element wrapper prints primitive and nested arrays as well.
            String text = Arrays.deepToString(new Object[]{object});
            return text.substring(1, text.length() - 1);
        }
        return String.valueOf(object);
    }
}
