/*
 * Validates and reshapes user-entered strings: blank checks, mobile-number and email patterns,
 * comma-separated lists, and cutting the query part off URLs. The two patterns are compiled once
 * and shared by every call.
 */
package com.blockchain.bbs.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks and conversions.
 */
public class AbStrUtil {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    /**
     * null 或只有空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * 11 位手机号
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /**
     * 按逗号拆分，去掉空项，如 "1.2, 1.5" 得到 ["1.2", "1.5"]
     */
    public static List<String> getSplitList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        for (String part : str.split(",")) {
            if (part.trim().length() > 0) {
                list.add(part.trim());
            }
        }
        return list;
    }

    /**
     * 上传返回的临时地址转为长期地址：去掉查询参数
     */
    public static String tempUrlConvert(String url) {
        if (url == null) {
            return "";
        }
        // Everything from the first '?' on is dropped, e.g. "a.jpg?token=1" becomes "a.jpg"; a
        // string without '?' comes back unchanged.
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }
}
