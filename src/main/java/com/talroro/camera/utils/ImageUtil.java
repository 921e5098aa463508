/*
 * Static bitmap helpers the camera screens use between capture and display. saveImageForLocal
 * writes a bitmap to a path as quality-100 JPEG, and rotateBitmapByDegree returns a new turned
 * bitmap. getBitmapFromPath decodes a file back into a bitmap, and bitmapToBase64 turns a bitmap
 * into JPEG text. JPEG keeps no alpha channel, so transparent pixels are lost on save.
 */
package com.talroro.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files of the camera screens: JPEG save, turn and load.
 */
public class ImageUtil {

    public static void saveImageForLocal(Bitmap bitmap, String path) throws IOException {
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** The bitmap turned clockwise by degree. */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the resampling; for 90 or 270 degrees width and height swap, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture at path, or null when it cannot be read. */
    public static Bitmap getBitmapFromPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The bitmap as JPEG bytes in Base64 (no line breaks), or null when there is no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the text on one line, whereas the DEFAULT flag would break it every 76
        // characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
