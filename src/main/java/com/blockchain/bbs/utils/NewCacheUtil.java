/*
 * Records read IDs in a static in-memory list that lasts only as long as the process. Empty IDs
 * are skipped and each ID is stored once.
 */
package com.blockchain.bbs.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCacheUtil{

    private static List<String> cache = new ArrayList<>();

    public static void addNewId(String newId){
        if(TextUtils.isEmpty(newId)) return;
        if(!cache.contains(newId)){
            cache.add(newId);
        }
    }

    public static boolean isReaded(String newId){
        return cache.contains(newId);
    }

}
