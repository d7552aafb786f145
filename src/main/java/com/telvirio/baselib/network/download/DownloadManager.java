/*
 * Downloads a URL into a local file on a background thread, resuming from the file's current
 * length, and delivers progress, completion and failure to the caller's listener on the main
 * thread. defaultDownl and customDownl record the file name in downloadMap to refuse duplicates,
 * then startDown runs downRequest off the main thread. downRequest finishes early when the file's
 * length matches the length saved in SharedPreferences or the server's total length. Otherwise it
 * asks HttpRequest for the rest of the file and writes it into the file. Call init first: without
 * it the saved-length checks are skipped and hasDownlFile always reports unExist.
 */
package com.telvirio.baselib.network.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.baselib.network.HttpRequest;
import com.telvirio.baselib.network.interfaces.DownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.telvirio.baselib.utils.SecurityUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class DownloadManager {

    private final String TAG = "DownloadManager";

    /**
     * Prefs holding each completed download's length, keyed by the MD5 of its file name; stays
     * null until init is called.
     */
    private SharedPreferences spf;

    private final String XMLNAME = "bk_downl_cache";

    /**
     * Names of files with a download in progress; only presence matters, since the value is always
     * 1. Every exit of downRequest removes the name so the file can be requested again.
     */
    private Map<String, Integer> downloadMap = new ConcurrentHashMap<>();

    /**
     * Used to repost listener callbacks onto the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Holder whose INSTANCE is created the first time getInstance touches it.
     */
    public static class DownloadBuild {
        public static final DownloadManager INSTANCE = new DownloadManager();

    }

    public DownloadManager() {

    }

    public static DownloadManager getInstance() {

        return DownloadBuild.INSTANCE;

    }

    /**
     * Opens the prefs at most once; later calls keep the first SharedPreferences.
     */
    public void init(Application application) {
        if (spf == null) {
            synchronized (this) {
                if (spf == null)
                    spf = application.getSharedPreferences(XMLNAME, Context.MODE_PRIVATE);
            }
        }

    }

    /**
     * Downloads into the default download directory, naming the file after the url's MD5.
     */
    public synchronized void defaultDownl(Activity activity, String url, DownloadListener downloadListener) {

        // The MD5-based name is both the duplicate key and the target file name.
        String fileName = getDefaultFileName(url);
        Log.e(TAG, "fileName=" + fileName);
        // Check and put run under the instance lock shared with customDownl, so two calls for one
        // name cannot both start.
        if (downloadMap.get(fileName) != null) {
            Log.e(TAG, "This file is already downloading. Please do not add it again");
            return;
        }
        downloadMap.put(fileName, 1);
        File file = new File(getAvailableDir(activity), getDefaultFileName(url));
        // If creation fails the error is only printed and the download still starts.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        startDown(url, file, downloadListener);
    }

    /**
     * Downloads into a file chosen by the caller.
     */
    public synchronized void customDownl(Activity activity, String url, File file, DownloadListener downloadListener) {

        // Only the file name is checked, so the same name in two directories counts as one
        // download.
        if (downloadMap.get(file.getName()) != null) {
            Log.e(TAG, "This file is already downloading. Please do not add it again");
            return;
        }
        downloadMap.put(file.getName(), 1);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        startDown(url, file, downloadListener);
    }

    /**
     * Runs downRequest on a new cached-pool thread and wraps the listener so each callback is
     * reposted to the main thread; a null listener is allowed.
     */
    private void startDown(final String url, final File file, final DownloadListener downloadListener) {

        Executors.newCachedThreadPool().execute(() -> downRequest(url, file, new DownloadListener() {

            @Override
            public void onProgress(int progress) {
                Log.e(TAG, "onProgress=" + progress);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null)
                            downloadListener.onProgress(progress);
                    }
                });
            }

            @Override
            public void onComplete(String path, String fileName) {
                Log.e(TAG, "onComplete=" + path + "  ,fileName=" + fileName);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null)
                            downloadListener.onComplete(path, fileName);
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                Log.e(TAG, "onFail=" + msg);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null)
                            downloadListener.onFail(msg);
                    }
                });
            }
        }));
    }

    /**
     * Steps run in order: argument check, saved-length check, server-length probe, then the
     * request; each early return reports through the listener.
     */
    private void downRequest(String url, final File file, final DownloadListener downloadListener) {

        if (TextUtils.isEmpty(url) || file == null) {
            Log.e(TAG, "error  msg= url or file is null");
            if (file != null)
                downloadMap.remove(file.getName());
            if (downloadListener != null)
                downloadListener.onFail("url or file is null");
            return;
        }

        // An empty file or missing prefs skips the saved-length shortcut and goes straight to the
        // probe.
        if (file.length() == 0 || spf == null) {

        } else {
            synchronized (this) {

                // Equal lengths mean the file was finished earlier, e.g. 4096 bytes on disk and
                // 4096 saved, so no network call is made.
                if (file.length() == spf.getLong(getKey(file), 0)) {
                    downloadMap.remove(file.getName());
                    if (downloadListener != null)
                        downloadListener.onComplete(file.getAbsolutePath(), file.getName());
                    return;
                }

            }
        }

        // Blocking probe on this background thread; -1 when no length is known.
        final long totalLen = getTotalLen(url);
        // A file already as long as the server copy is recorded and reported complete; a -1 total
        // never matches, since a file length is never negative.
        if (file.length() == totalLen) {
            saveCache(file);
            downloadMap.remove(file.getName());
            if (downloadListener != null)
                downloadListener.onComplete(file.getAbsolutePath(), file.getName());
            return;
        }

        // Passes the file's current length with the url; onResponse then writes from that point.
        HttpRequest.getInstance().download(url, file.length(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadMap.remove(file.getName());
                Log.e(TAG, "onFailure=" + e.getMessage());
                if (downloadListener != null) {
                    downloadListener.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Progress counts from the bytes already on disk, so a resumed download reports
                // overall percent.
                long curentLen = file.length();
                int len = 0;
                byte[] bytes = new byte[2048];
                BufferedInputStream bfis = null;
                RandomAccessFile raf = null;
                try {
                    // In rwd mode each write reaches storage before returning, so an interrupted
                    // file's length matches the bytes written.
                    raf = new RandomAccessFile(file, "rwd");
                    bfis = new BufferedInputStream(response.body().byteStream());
                    // An error status is a failure, not file data. A whole body (200 instead of
                    // 206) replaces the partial data instead of following it.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    if (response.code() != 206) {
                        raf.setLength(0);
                        curentLen = 0;
                    }
                    // After setLength(0) this seeks to 0; after a 206 it seeks to the end,
                    // appending.
                    raf.seek(file.length());
                    while ((len = bfis.read(bytes)) != -1) {
                        raf.write(bytes, 0, len);
                        curentLen += len;
                        // Percent of the probed total, e.g. 1024 of 4096 bytes gives 25; none
                        // without a known total.
                        if (downloadListener != null && totalLen > 0)
                            downloadListener.onProgress((int) (curentLen * 100.0f / totalLen));
                    }
                    // The length is saved only after the whole body is written, which is what the
                    // saved-length checks rely on.
                    saveCache(file);
                    downloadMap.remove(file.getName());
                    if (downloadListener != null)
                        downloadListener.onComplete(file.getAbsolutePath(), file.getName());

                } catch (Exception e) {
                    // Any exception, including the HTTP status one above, frees the name and
                    // reports onFail; the partial file is kept for a later resume.
                    downloadMap.remove(file.getName());
                    if (downloadListener != null)
                        downloadListener.onFail(e.getMessage());
                } finally {
                    // Close errors leave onResponse as IOException after the listener was already
                    // told.
                    if (bfis != null)
                        bfis.close();
                    if (raf != null)
                        raf.close();
                }

            }
        });


    }

    /**
     * Reads the body length of the probe response; OkHttp gives -1 when the server sends none.
     */
    private long getTotalLen(String url) {
        Response response = HttpRequest.getInstance().getTotalLen(url);
        if (response == null)
            return -1;
        return response.body().contentLength();
    }


    /**
     * Stores the file's length as its finished size; apply writes asynchronously.
     */
    private void saveCache(File file) {
        if (spf != null) {
            synchronized (this) {
                spf.edit().putLong(getKey(file), file.length()).apply();
            }
        }
    }

    /**
     * Keys by file name only, so same-named files in different directories share one entry.
     */
    private String getKey(File file) {
        return SecurityUtil.getMD5Str(file.getName());
    }

    /**
     * The url must contain a slash, or substring(-1) throws. E.g. .../dir/app.apk gives MD5(url) +
     * ".apk"; .../dir/app gives MD5(url) alone.
     */
    public String getDefaultFileName(String url) {
        if (url.substring(url.lastIndexOf("/")).contains("."))
            return SecurityUtil.getMD5Str(url) + url.substring(url.lastIndexOf("."));
        return SecurityUtil.getMD5Str(url);
    }

    /**
     * Above Android 6.0 (API 23) uses the app's own external Downloads dir; otherwise the shared
     * Download folder.
     */
    public String getAvailableDir(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory() + "/Download";
        }
    }

    /**
     * Checks the default path: exist only when prefs are set and the saved length equals the
     * file's nonzero length, otherwise unExist. hasFileListener must not be null.
     */
    public synchronized void hasDownlFile(Context context, String url, HasFileListener hasFileListener) {
        File file = new File(getAvailableDir(context), getDefaultFileName(url));
        if (file.exists() && file.length() > 0 && spf != null) {
            if (spf.getLong(getKey(file), 0) == file.length()) {
                hasFileListener.exist(file.getAbsolutePath());
                return;
            }
        }
        hasFileListener.unExist();

    }

    public interface HasFileListener {
        void exist(String filePath);

        void unExist();
    }

}
