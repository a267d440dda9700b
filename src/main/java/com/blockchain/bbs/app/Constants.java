/*
 * Groups string and number constants, each group matching a server enum named in its comment:
 * registration type, SMS code purpose, transaction type, report target and report reason.
 * CIRCLEBAR_PROGRESS is the only mutable field. It is a static int shared by the whole process, so
 * whatever one screen writes is what the next one reads.
 */
package com.blockchain.bbs.app;

/**
 * Constants of the app; most are values the server reads.
 */
public class Constants {

    /** 注册方式（Regtype） */
    public static final String REGTYPE_PHONE = "phone";
    /**
     * These values are sent as-is, so changing the spelling breaks matching on the server side.
     */
    public static final String REGTYPE_MAIL = "mail";

    /** 短信验证码的用途（smsTypeEnum） */
    public static final String REGISTERED = "REGISTERED";
    /**
     * Each purpose is a separate value; the same SMS flow picks one of these depending on the
     * action.
     */
    public static final String FORGET_PSW = "FORGET_PSW";
    public static final String UPDATE_PSW = "UPDATE_PSW";
    public static final String UPDATE_FUND_PSW = "UPDATE_FUND_PSW";
    public static final String FIRST_SET_FUND_PSW = "FIRST_SET_FUND_PSW";
    public static final String UPDATE_PHONE = "UPDATE_PHONE";
    public static final String GOOGLE_AUTH = "GOOGLE_AUTH";

    /** 交易类型（transType）：阅读；ALL 只用于本地的账单列表 */
    public static final String TRANSTYPE_READ = "READ";
    public static final String TRANSTYPE_ALL = "ALL";

    /** 账单的起始时间 */
    public static final String BEGIN_DATE = "2018-01-01 00:00:00";

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;

    /** 阅读计时圆环的进度，在新闻详情之间保留 */
    public static int CIRCLEBAR_PROGRESS = 0;

    /** 举报的内容类型（commentTypeEnum） */
    public static final String REPORT_CONTENT_ADVERTISEMENT = "ADVERTISEMENT";
    /**
     * Exactly one of these four content types goes with a report, together with one of the reasons
     * below.
     */
    public static final String REPORT_CONTENT_COMMENT = "COMMENT";
    public static final String REPORT_CONTENT_COMMENTREPLAY = "COMMENTREPLAY";
    public static final String REPORT_CONTENT_ADREPLAY = "ADREPLAY";

    /** 举报的原因（reportTypeEnum） */
    public static final String REPORT_TYPE_GARBAGE = "GARBAGE";
    /**
     * Reasons are independent of the content type, so any reason can be paired with any target.
     */
    public static final String REPORT_TYPE_UNTRUTH = "UNTRUTH";
    public static final String REPORT_TYPE_TORT = "TORT";
    public static final String REPORT_TYPE_UNHEALTHY = "UNHEALTHY";
}
