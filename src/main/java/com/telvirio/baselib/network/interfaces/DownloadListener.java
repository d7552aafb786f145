/*
 * Receives a download's percent progress, finished path and name, or failure message.
 */
package com.telvirio.baselib.network.interfaces;

public interface DownloadListener {

    public void onProgress(int progress);

    public void onComplete(String path, String fileTag);

    public void onFail(String msg);
}
