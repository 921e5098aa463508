/*
 * Converts image data to JPEG bytes and scales or crops bitmaps. Most methods forward to
 * com.cytalin.libcommon.utility.ImageUtil, while ARGB-to-JPEG conversion and cropping are done
 * here with android.graphics.Bitmap.
 */
package com.cytalin.liblivenesscommon.utility;

import android.graphics.Bitmap;

import com.cytalin.libcommon.utility.LogUtil;

import java.io.IOException;

public class ImageUtil {

    private static final String logTag = "ImageUtil";

    public ImageUtil() {
    }

    /**
     * convertARGBDataToJpegByteArray 是将得到的ARGB数据转为Jpeg原始数据
     * @param argb ARGB像素数据
     * @param width 宽度
     * @param height 高度
     * @param quality jpeg 质量
     * @return jpeg 数据，参数无效时为null
     */
    public  static byte []  convertARGBDataToJpegByteArray(int[] argb, int width, int height,int quality){
        LogUtil.debug(logTag, "convertARGBDataToJpegByteArray: " +
                "width: " + width + ", height: " + height +" , argb raw data: " + argb);
        // Rejects null pixels or a non-positive size, because createBitmap throws on zero or
        // negative dimensions. argb must hold at least width*height ints; for example, 640x480
        // needs 307200.
        if  (argb == null || width <= 0 || height <= 0){
            return null;
        }
        Bitmap argbBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride equals width, so rows are read back to back from offset 0.
        argbBitmap.setPixels(argb, 0, width, 0, 0, width, height);
        // Starts as an empty array, so a failed conversion returns zero bytes, while null is
        // returned only for invalid arguments.
        byte[] imageBytes = new byte[0];
        try {
            imageBytes= bitmapToJpegBytes(argbBitmap,quality);
        } catch (IOException e) {
            LogUtil.error(logTag,"bitmap 转换为 jpeg失败， "+e.getLocalizedMessage());
        }
        return  imageBytes ;
    }
    /**
     * 转换已经Bitmap的原始数据转为JPEG
     * @param bitmap 源图片
     * @param quality jpeg 质量
     * @return byte[]
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap,int quality) throws IOException {

        return com.cytalin.libcommon.utility.ImageUtil.bitmapToJpegBytes(bitmap,quality);
    }


    public static byte[] convertNv21ToJpeg(byte[] YUVImage, int previewSizeX, int previewSizeY, int quality) {
        return com.cytalin.libcommon.utility.ImageUtil.convertNv21ToJpeg(YUVImage,previewSizeX,previewSizeY,quality);
    }

    public static Bitmap scaleBitmap(Bitmap originBitmap, float scale){
        return com.cytalin.libcommon.utility.ImageUtil.scaleBitmap(originBitmap,scale);
    }

    //图片裁剪
    public static Bitmap cropBitmap(Bitmap originBitmap,int outputWidth,int outputHeight){
        // Keeps the top-left region and clamps each requested size to the source. For a 360x640
        // source, a 300x400 request yields 300x400, and a 500x800 request yields the whole
        // 360x640.
        return Bitmap.createBitmap(originBitmap, 0, 0,Math.min(originBitmap.getWidth(), outputWidth),
                Math.min(originBitmap.getHeight(), outputHeight));
    }
}
