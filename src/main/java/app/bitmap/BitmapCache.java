package app.bitmap;

import android.graphics.Bitmap;

import liveness.LivenessEngine.CacheListener;

/**
 * Bitmap cache whose size is measured in the bytes held by its bitmaps.
 */
public class BitmapCache extends SizeBoundedCache<String, Bitmap> implements CacheListener {

    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size is the bitmap's row stride times its height, so a 100-row bitmap with 400-byte rows
        // counts as 40000 toward maxSize.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public void put(String key, Bitmap value) {
        putValue(key, value);
    }

    @Override
    public Bitmap get(String key) {
        return getValue(key);
    }

}
