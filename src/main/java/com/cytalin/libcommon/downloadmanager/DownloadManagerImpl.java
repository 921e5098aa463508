/*
 * Downloads files with PRDownloader into one directory, naming each file by a random UUID request
 * id that callers then poll with getStatus. startDownload first trims the directory and reserves
 * one of three concurrent slots. It then registers listeners that update a shared status record in
 * statusMap, and completion triggers a SHA-256 check of the saved file. Failures put a FAIL status
 * into finishedMap, which a bounded FIFO queue trims by age and count, and every terminal path
 * frees the slot through releaseSlot. getStatus checks active records, then failures, then whether
 * the file exists, so a verified download is reported DONE only because its file is on disk.
 */
package com.cytalin.libcommon.downloadmanager;

import android.content.Context;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.cytalin.libcommon.utility.FileUtil;
import com.cytalin.libcommon.utility.HashUtil;
import com.cytalin.libcommon.utility.LogUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class DownloadManagerImpl implements DownloadManager {

    private final static String TAG = "DownloadManagerImpl";

    /**
     * Byte cap for the directory, 2 * 1024^3 = 2147483648; cleanupStorage deletes the oldest
     * finished files until the total is at or below it, and startDownload refuses work while it is
     * still exceeded.
     */
    private final static long MAX_DIR_SIZE = 2 * 1024L * 1024L * 1024L; // 2G
    /**
     * Capacity of recentQueue, so at most 100 failure records stay in finishedMap at a time.
     */
    private final static int MAX_QUEUE_SIZE = 100;
    private final static int MAX_CONCURRENT = 3;
    /**
     * Age limit of 3600000 ms, used both for dropping failure records and for deleting files by
     * last-modified time.
     */
    private final static long EXPIRE_MILLIS = TimeUnit.HOURS.toMillis(1); // 1小时

    /**
     * Pairs a request id with its insertion time; records enter recentQueue in time order, which
     * evictExpired relies on.
     */
    private class RequestRecord {
        String requestId;
        long timestamp;

        RequestRecord(final String requestId) {
            this.requestId = requestId;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Holds a mutable DownloadStatus that the download listeners update in place until the task
     * ends.
     */
    private Map<String, DownloadStatus> statusMap; // 正在下载的任务
    /**
     * Only FAIL statuses are put here; a successful task is removed from statusMap and gets no
     * entry.
     */
    private Map<String, DownloadStatus> finishedMap; // 已经下载完的任务
    private BlockingQueue<RequestRecord> recentQueue; // 保存最近的记录，用于自动驱逐finishedMap中的过期任务
    private AtomicInteger activeCount; // 正在下载的数量
    private final String saveDir; // 下载文件保存目录

    public DownloadManagerImpl(Context context, final String dir) {
        LogUtil.i(TAG, "create DownloadManager");
        // The trailing slash lets file paths be built by plain concatenation with the request id.
        this.saveDir = dir + "/";
        this.statusMap = new ConcurrentHashMap<>();
        this.finishedMap = new ConcurrentHashMap<>();
        this.recentQueue = new LinkedBlockingQueue<>(MAX_QUEUE_SIZE);
        this.activeCount = new AtomicInteger(0);

        try {
            // A failure to create the directory is only logged, and construction continues.
            FileUtil.makeDirs(new File(saveDir));
        } catch (IOException e) {
            LogUtil.e(TAG, "\u521b\u5efa\u76ee\u5f55\u5931\u8d25\uff0cdir = " + saveDir);
        }
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setHttpClient(new DownloaderHttpClient())
                .build();
        PRDownloader.initialize(context, config);
    }

    /**
     * 驱逐过期的任务
     */
    private void evictExpired() {
        // The oldest record sits at the head, so the loop stops at the first one younger than
        // EXPIRE_MILLIS.
        for (RequestRecord record = recentQueue.peek(); record != null; record = recentQueue.peek()) {
            if (System.currentTimeMillis() - record.timestamp >= EXPIRE_MILLIS) {
                recentQueue.remove(record);
                finishedMap.remove(record.requestId);
            } else {
                break;
            }
        }
        // If the queue is still full, the oldest record and its status are dropped so the add that
        // follows in markFailed has room, since add throws IllegalStateException on a full queue.
        if (recentQueue.remainingCapacity() == 0) {
            RequestRecord record = recentQueue.remove();
            finishedMap.remove(record.requestId);
        }
    }

    /**
     * 清理过期文件
     */
    private synchronized long cleanupStorage() {
        List<File> files = new ArrayList<>(); // 保存合法文件
        long totalDirSize = 0L; // 合法文件总大小
        for (File file : new File(saveDir).listFiles()) {
            if (file.isFile()) {
                files.add(file);
                totalDirSize += file.length();
            }
        }
        // Ascending last-modified order makes the size pass below delete the oldest files first.
        files.sort(LastModifiedFileComparator.LASTMODIFIED_COMPARATOR); // 最久未修改的文件放在首位
        for (File file : files) {
            // A file modified more than an hour ago is deleted whatever its kind, for example one
            // last touched 61 minutes ago.
            boolean isExpired = System.currentTimeMillis() - file.lastModified() > EXPIRE_MILLIS;
            if (isExpired) {
                // 文件过期
                long length = file.length();
                if (file.delete()) {
                    totalDirSize -= length;
                }
                continue;
            }
            String filename = file.getName();
            // A name containing ".temp" is treated as a partial download whose id is the text
            // before it, e.g. "abc.temp" gives "abc"; it is kept only while that id is in
            // statusMap and is never removed for size.
            int dotIdx = filename.indexOf(".temp");
            if (dotIdx >= 0) {
                String requestId = filename.substring(0, dotIdx);
                if (!statusMap.containsKey(requestId)) {
                    // 删除当前未下载的临时文件
                    long length = file.length();
                    if (file.delete()) {
                        totalDirSize -= length;
                    }
                }
                continue;
            }
            if (totalDirSize <= MAX_DIR_SIZE) {
                continue;
            }
            // 空间大小超标，清理最久未修改的
            long length = file.length();
            // The size is subtracted only when the delete succeeds, so the returned total reflects
            // what actually remains.
            if (file.delete()) {
                totalDirSize -= length;
            }
        }
        // The result can still exceed MAX_DIR_SIZE, for example when active partial files alone
        // are larger, which makes startDownload throw.
        return totalDirSize;
    }

    /**
     * 任务完成时都要调用本方法，释放下载名额
     */
    private void releaseSlot(final String requestId) {
        // Must run once for each accepted download, or activeCount stays raised and later starts
        // are refused as busy.
        statusMap.remove(requestId);
        activeCount.decrementAndGet();
    }

    /**
     * 标记任务失败
     *
     * @param message   失败描述
     */
    private void markFailed(final String requestId, final String message) {
        LogUtil.e(TAG, String.format("\u4e0b\u8f7d\u5931\u8d25\uff0crequest id = %s, fail messsge = %s", requestId, message));
        try {
            // Both the final name and the ".temp" name are removed, because a failure can come
            // after the file is complete (hash mismatch) or before.
            FileUtil.deleteFile(new File(saveDir + requestId));
            FileUtil.deleteFile(new File(saveDir + requestId + ".temp"));
        } catch (IOException e) {
            LogUtil.w(TAG, e.getLocalizedMessage());
        }
        // The FAIL status is stored before releaseSlot drops the active entry, so the id has a
        // status at each step.
        finishedMap.put(requestId, new DownloadStatus(DownloadStatusEnum.FAIL, 0, message));
        evictExpired();
        recentQueue.add(new RequestRecord(requestId));
        releaseSlot(requestId);
    }

    @Override
    public DownloadStatus getStatus(String requestId) {
        if (statusMap.containsKey(requestId)) {
            return statusMap.get(requestId);
        }
        if (finishedMap.containsKey(requestId)) {
            return finishedMap.get(requestId);
        }
        // With no record in either map, a file named by the id counts as a finished download; this
        // includes successes, which leave no record.
        File file = new File(saveDir + requestId);
        if (file.exists()) {
            // 文件下载完成，但是statusMap和finishedMap中没有记录
            return new DownloadStatus(DownloadStatusEnum.DONE, 100);
        }
        // An unknown id, or one whose failure record was evicted, yields a new FAIL status that is
        // not stored.
        String message = "\u8bf7\u6c42\u4e0d\u5b58\u5728\uff0crequest id = " + requestId;
        LogUtil.e(TAG, message);
        return new DownloadStatus(DownloadStatusEnum.FAIL, 0, message);
    }

    @Override
    public File getFile(String requestId) throws FileNotFoundException {
        File file = new File(saveDir + requestId);
        if (!file.exists()) {
            String message = "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0cfile = " + requestId;
            LogUtil.e(TAG, message);
            throw new FileNotFoundException(message);
        }
        return file;
    }

    @Override
    public String startDownload(final String url, final String sha256) throws IOException {
        // Storage is trimmed on every start, and the request is refused before a slot is taken if
        // more than 2 GiB remains.
        if (cleanupStorage() > MAX_DIR_SIZE) {
            LogUtil.e(TAG, "there is not enough space");
            throw new IOException("there is not enough space");
        }
        // Incrementing before checking reserves the slot atomically; with 3 active the counter
        // reaches 4, is rolled back to 3 and the call throws.
        if (activeCount.incrementAndGet() > MAX_CONCURRENT) {
            activeCount.decrementAndGet();
            LogUtil.e(TAG, "busy downloading, retry later");
            throw new IOException("busy downloading, retry later");
        }
        String requestId = UUID.randomUUID().toString();
        // The status entry is created before the download is built so the listeners can find it by
        // id.
        statusMap.put(requestId, new DownloadStatus(DownloadStatusEnum.WAITING));

        LogUtil.i(TAG, "startDownload, url = " + url);
        PRDownloader.download(url, saveDir, requestId)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        LogUtil.i(TAG, "onStartOrResume");
                        // Start, resume and pause all report WAITING; only progress callbacks
                        // switch the state to PROCESSING.
                        statusMap.get(requestId).state = DownloadStatusEnum.WAITING;
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        LogUtil.i(TAG, "onPause");
                        statusMap.get(requestId).state = DownloadStatusEnum.WAITING;
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        LogUtil.i(TAG, "onCancel");
                        // A cancel is handled as a failure: files are removed, FAIL is recorded
                        // and the slot is released.
                        markFailed(requestId, "\u4e0b\u8f7d\u4efb\u52a1\u88ab\u53d6\u6d88\uff1a" + url);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplying before dividing keeps integer precision, e.g. 512 of 2048
                        // bytes gives 51200 / 2048 = 25.
                        int val = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        DownloadStatus status = statusMap.get(requestId);
                        status.state = DownloadStatusEnum.PROCESSING;
                        status.progress = val;
                    }
                })
                .start(new OnDownloadListener() {

                    // Hashes the finished file at saveDir + requestId and returns the digest as
                    // hex text from HashUtil.toHex.
                    private String computeSha256(final String requestId) throws Exception {
                        String file = saveDir + requestId;
                        byte[] hash = HashUtil.SHA256.digestFile(new File(file));
                        return HashUtil.toHex(hash);
                    }

                    private void onHashVerified(final String expected, final String url,
                                                final String requestId, final String actual) throws Exception {
                        // The comparison is on exact strings, so the caller's sha256 must match
                        // the text form HashUtil.toHex produces.
                        if (Objects.equals(actual, expected)) {
                            LogUtil.i(TAG, "\u4e0b\u8f7d\u6210\u529f\uff0curl = " + url);
                            // On a match only the slot is released; afterwards the file on disk is
                            // what getStatus reports as DONE.
                            releaseSlot(requestId);
                        } else {
                            markFailed(requestId, "SHA-256\u4e0d\u5339\u914d");
                        }
                    }

                    private void onHashFailed(final String requestId, final Throwable e) throws Exception {
                        markFailed(requestId, "\u8ba1\u7b97SHA-256\u5931\u8d25");
                    }

                    @Override
                    public void onDownloadComplete() {
                        LogUtil.i(TAG, "onDownloadComplete");
                        // The hash is computed in the lambda given to Observable.D2, and the
                        // lambdas given to y5 pass a value to onHashVerified and a Throwable to
                        // onHashFailed.
                        Observable.D2(() -> computeSha256(requestId))
                                .C5(Schedulers.a())
                                .y5((actual) -> onHashVerified(sha256, url, requestId, actual)
                                        , (e) -> onHashFailed(requestId, e));
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The message combines the url, the values of error.a() and error.b(), and
                        // the error's text.
                        String failMessage = String.format("\u4e0b\u8f7d\u5931\u8d25\uff0curl = %s, isConnectionError = %b, isServerError = %b, Error = %s",
                                url, error.a(), error.b(), error.toString());
                        markFailed(requestId, failMessage);
                    }
                });
        LogUtil.i(TAG, "requestID = " + requestId);
        LogUtil.i(TAG, "\u5f53\u524d\u4e0b\u8f7d\u6570 = " + activeCount.get());
        // 同步返回，只是申请到了requestId，成功请调用getStatus获取下载状态
        return requestId;
    }

}
