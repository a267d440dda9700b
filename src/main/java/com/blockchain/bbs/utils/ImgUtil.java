/*
 * Re-encodes a picture file as JPEG at the given quality, first shrinking it by a power-of-two
 * sample factor unless the caller keeps its size, and falls back to the source path when decoding
 * or writing fails, so callers get a path either way.
 */
package com.blockchain.bbs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression before upload.
 */
public class ImgUtil {

    /** longest side after scaling */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片压缩为 JPEG 存到 destPath，返回 destPath；读不出图片或写不了文件时返回 srcPath。
     * keepSize 为 true 时不缩小尺寸（证件照要看得清），只降低质量。
     */
    public static String compressImage(String srcPath, String destPath, int quality, boolean keepSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!keepSize) {
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int sample = 1;
            // Doubles the factor while halving again would still leave the longest side at least
            // MAX_SIDE: 4000x3000 stops at 2 (2000x1500), 2400x1800 stays at 1; a failed bounds
            // read gives -1 sizes and also leaves 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        File dest = new File(destPath);
        File dir = dest.getParentFile();
        // Missing parent folders are created before writing.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return destPath;
        } catch (IOException e) {
            LogUtil.e("ImgUtil", "compressImage " + destPath, e);
            return srcPath;
        } finally {
            // The bitmap is freed whether the write succeeded or failed.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
