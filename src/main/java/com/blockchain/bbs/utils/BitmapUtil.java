/*
 * Decodes Base64 bytes with Android's default flags, then decodes them as an image, returning the
 * Bitmap or null when they are not one.
 */
package com.blockchain.bbs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    /**
     * base64解码
     * @param base64Bytes
     * @return
     */
    public static Bitmap base64ToBitmap(byte[] base64Bytes) {
        byte[] bytes = Base64.decode(base64Bytes,Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
