/*
 * Turns a past time into a Chinese relative-time label by counting the seconds elapsed since then.
 * Those seconds fall into buckets for just now, minutes, hours, days, 30-day months or 360-day
 * years, and each count uses integer division. One method parses a yyyy-MM-dd HH:mm:ss string and
 * the other takes a Date; both use the same bucket chain.
 */
package com.blockchain.bbs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransformTimeUtils {

    public static String convertTimeToFormat(String data) {
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when parsing fails, so an unparsable string yields the just-now label.
        long time = 0;
        try {
            Date curDate =  new Date();//获取当前时间
            Date beginTime = dateFormat.parse(data);
            time = (curDate.getTime() - beginTime.getTime()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("time:"+time);
        // A future time gives a negative age, which falls through to the final else and also reads
        // as just now. For example, 7,500 seconds gives 7500 / 3600 = 2 hours.
        if (time < 60 && time >= 0) {
            return "刚刚";
        } else if(time >= 60 && time < 3600) {
            return time / 60 + "分钟前";
        } else if(time >= 3600 && time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if(time >= 3600 * 24 && time < 3600 * 24 * 30) {
            return time / 3600 / 24 + "天前";
        } else if(time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 +"个月前";
        } else if(time >= 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 / 12 +"年前";
        } else {
            return "刚刚";
        }
    }

    public static String convertTimeToFormatDate(Date beginTime) {
        // A null Date throws inside the try, which leaves time at 0 and the result at just now.
        long time = 0;
        try {
            Date curDate =  new Date();//获取当前时间

            time = (curDate.getTime() - beginTime.getTime()) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("time:"+time);
        if (time < 60 && time >= 0) {
            return "刚刚";
        } else if(time >= 60 && time < 3600) {
            return time / 60 + "分钟前";
        } else if(time >= 3600 && time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if(time >= 3600 * 24 && time < 3600 * 24 * 30) {
            return time / 3600 / 24 + "天前";
        } else if(time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 +"个月前";
        } else if(time >= 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 / 12 +"年前";
        } else {
            return "刚刚";
        }
    }

}
