/*
 * Keeps up to 100 recent string records in an in-memory LRU cache and mirrors them to a text file,
 * one record per line. The constructor loads the file, or creates it if absent. Each put rewrites
 * the whole file from a snapshot, while has only consults memory. Because the snapshot lists
 * entries from least to most recently used, reloading the file line by line restores the same
 * recency order.
 */
package com.alipay.pushsdk.v2.data;

import android.util.LruCache;

import com.alipay.pushsdk.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * An LRU cache of recent records, kept in sync with a file, one record per line.
 *
 */
public class RecordCache {
    private static final String TAG = "mpush.RecordCache";
    private static final int MAX_SIZE = 100;
    private final LruCache<String, String> mCache = new LruCache<>(MAX_SIZE);
    private final String mFilePath;

    public RecordCache(String filePath) {
        mFilePath = filePath;
        loadIntoCache();
    }

    private void loadIntoCache() {
        final File file = new File(mFilePath);
        try {
            // An IOException here, such as from a missing parent directory, is caught below and
            // leaves the cache empty.
            if (file.createNewFile()) {
                LogUtil.d(TAG, "new empty file is created.");
            } else {
                final BufferedReader reader = new BufferedReader(new FileReader(file));
                String s;
                long now = System.currentTimeMillis();
                while ((s = reader.readLine()) != null) {
                    mCache.put(s, s);
                }
                LogUtil.d(TAG, "load into cache cost = " + (System.currentTimeMillis() - now) + ", size = " + mCache.size());
                reader.close();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "error occurred when loading into cache. e = " + e);
        }
    }

    private void writeBack() {
        try {
            final BufferedWriter writer = new BufferedWriter(new FileWriter(mFilePath));
            long now = System.currentTimeMillis();
            // The snapshot's keys replace the file contents, so the file holds at most 100 lines;
            // the 101st distinct key evicts the least recently used one.
            final Map<String, String> snapshot = mCache.snapshot();
            for (String key : snapshot.keySet()) {
                writer.write(key);
                writer.newLine();
            }
            writer.flush();
            writer.close();
            LogUtil.d(TAG, "write back " + mCache.size() + " entries cost = " + (System.currentTimeMillis() - now));
        } catch (IOException e) {
            LogUtil.w(TAG, "write back failure " + e);
        }
    }

    public synchronized void put(String key) {
        mCache.put(key, key);
        writeBack();
    }

    public boolean has(String key) {
        // The get also marks the key as most recently used, which moves it to the end of the next
        // write-back.
        return mCache.get(key) != null;
    }
}
