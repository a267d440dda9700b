package com.blockchain.bbs.utils;

/**
 * Input checks.
 */
public class CheckUtils {

    /**
     * 非 null 且不只是空白
     */
    public static boolean isAvailable(String str) {
        return str != null && str.trim().length() > 0;
    }
}
