/*
 * Holds every server endpoint as a constant made by joining the V1 base with a relative path.
 * Because V1 and each joined value are compile-time constant strings, classes that use them get
 * the text inlined when compiled. A change to V1 therefore reaches those classes only after they
 * are recompiled too.
 */
package com.blockchain.bbs.http;

public class UrlApi {
    /**
     * Ends with a slash, which is why none of the paths below start with one.
     */
    public static final String V1 = "https://www.forum.example/commune/";

    //更新用户密码接口
    public static final String UPDATEPASSWORD = V1 + "user/updatePassword";

    //上传头像
    public static final String UPLOADIMG=V1+"fileupload";

    //更新用户信息主要是头像修改
    public static final String USERUPDATE=V1+"user/update";

    //查询用户信息
    public static final String USERQUERY=V1+"user/query";

    //登录
    public static final String LOGIN= V1+"auth/user/login";

    //注册接口
    public static final String REGISTER= V1 + "auth/register";

    //自动登录接口
    public static final String AUTOLOGIN= V1 + "auth/autologin";

    //退出登录
    public static final String LOGOUT = V1 + "auth/logout";
    /**
     * Holds exactly the same URL as NEWSMSCODE further down. Changing one path does not change the
     * other.
     */
    public static final String GETSMSCODE = V1 + "auth/getsmscode";

    //查询用户常用账户
    public static final String QUERYUSERACCOUNT = V1 +"user/account/query";

    //交易接口
    public static final String TRANSFER = V1 + "payment/transfer";
    //实名认证
    public static final String REALNAME = V1 + "auth/realname";
    //查询用户今日余额接口
    public static final String TODAY_BALANCE = V1 + "wallet/querytodaybalance";
    //查询某个代币的余额
    public static final String WALLET_BALANCE = V1 + "wallet/balance";
    //分页查询变币交易记录
    public static final String WALLET_TRANSLOG = V1 + "wallet/translog";
    //查询各交易类型的交易记录条数
    public static final String TRANSLOGTYPECOUNT = V1 + "wallet/translogTypeCount";

    //查询用户是否设置过支付密码(内部查询)
    public static final String BANCKAUTHENTICATE = V1 + "auth/userAuthenticate";

    //获取验证码
    public static final String GETUSERSMSCODE = V1 + "user/getsmscode";

    //发送邮箱验证码
    public static final String SENDMAILCODE = V1 + "user/sendMailCode";

    //绑定邮箱
    public static final String BINDMAIL = V1 + "user/bindMail";

    //重置密码
    public static final String RESETPASSWORD = V1 + "user/resetPassword";

    //设置支付密码
    public static final String SETPAYMENTPASSWORD = V1 + "user/setPaymentPassword";

    //修改支付密码
    public static final String UPDATEPAYMENTPASSWORD = V1 + "user/updatePaymentPassword";

    //用户进行认证
    public static final String USERAUTH = V1 + "auth/userAuth";

    //查询用户认证支付密码接口
    public static final String GETUSERINFO = V1 + "user/getuserinfo";

    //高级认证
    public static final String ADVANCEAUTH= V1 + "auth/updateUserAuth";

    //上传核对验证码接口
    public static final String CHECKSMSCODE= V1 + "user/checksmscode";

    //修改用户个人信息接口
    public static final String CHANGEUSERINFO= V1 + "user/updateuserinfo";

    //修改绑定手机号接口
    public static final String UPDATEPHONE = V1 + "user/updatePhone";
    //获取认证验证码
     public static final String NEWSMSCODE = V1 + "auth/getsmscode";
    //关闭账户接口
     public static final String CLOSEACCOUNT = V1 + "user/closeaccount";
    //更新登录方式接口

    public static final String UPDATTELOGINMETHOD= V1 + "auth/updateLoginMethod";

    //插入交易流水记录
    public static final String ADDPOSTSCORE = V1 + "trans/addpostscore";
    //添加签到积分接口
     public static final String ADDCHECKINSCORE= V1 + "trans/addCheckInScore";
    //查询问答交易流水
     public static final String READRESPEAT= V1 + "trans/readRepeat";

    //积分TB转BCT
     public static final String TB2BCT= V1 + "trans/TbToBct";
     /**
      * Pairs with TB2BCT. It returns the exchange rate used for that conversion.
      */
     public static final String TB2BCTRATE= V1 + "trans/getExchangeRate";

    //修改用户密码
    public static final String UPDATEUSERPWD= V1 + "user/password/update";

    //钱包接口
    public static final String PURSE_BALANCE = V1 + "purse/balance";
    /**
     * Uses a capitalised "Purse" segment, while PURSE_BALANCE uses lowercase. Keep each casing as
     * written, since URL paths can be matched case-sensitively.
     */
    public static final String PURSE_TRANSLOG = V1 + "Purse/translog";
    public static final String PURSE_TRANSCOIN = V1 + "Purse/transCoin";
    public static final String PURSE_QUERYTODAYBALANCE = V1 + "purse/querytodaybalance";


    /**
     * Sits beside UPDATEUSERPWD under user/password. This one is for recovering a password rather
     * than changing a known one.
     */
    public static final String FINDPWD= V1 + "user/password/find";

    //谷歌验证码
    public static final String GOOGLEAUTHKEY= V1 + "auth/googleAuthKey";
    /**
     * Checks a code against the key issued through GOOGLEAUTHKEY.
     */
    public static final String GOOGLEAUTHCHECK= V1 + "auth/googleAuthCheck";
    /**
     * Removes the Google authenticator binding set up through the two endpoints above.
     */
    public static final String DELETEGOOGLEAUTH= V1 + "auth/deleteGoogleAuth";


    //图形验证码
    public static final String GETCAPTCHA= V1 + "user/getCaptcha";
    /**
     * Verifies the answer to the image fetched through GETCAPTCHA.
     */
    public static final String CHECKCAPTCHA= V1 + "user/checkCaptcha";


    //资讯广告
    public static final String ADDADVERTISEMENT= V1 + "advertisement/addAdvertisement";
    /**
     * Fetches the list of advertisements created through ADDADVERTISEMENT.
     */
    public static final String GETADVERTISEMENTS= V1 + "advertisement/getAdvertisements";
    public static final String REPLYADVERTISEMENT= V1 + "advertisement/replyAdvertisement";
    public static final String REFUNDADVERTISEMENT= V1 + "advertisement/refundAdvertisement";
    /**
     * Lives under the advertisement path. SELECTCOMMENTREPLAYLIST below uses the same method name
     * under the news path, so the two are separate endpoints.
     */
    public static final String SELECTCOMMENTADLIST= V1 + "advertisement/selectCommentReplayList";
    public static final String GETNEWSADVERTISEMENT= V1 + "advertisement/getNewsAdvertisement";
    public static final String COMMENTADVERTISEMENT= V1 + "advertisement/commentAdvertisement";

    //查询版本更新
    public static final String GETNEWVERSION= V1 + "apk/getNewVersion";
    //添加或者更新文章点击时间
    public static final String ADDORUPDATECLICK= V1 + "news/addOrUpdateClick";


    //资讯查询
    public static final String SELECTCOMMENTLIST= V1 + "news/selectCommentList";
    /**
     * Together with the next two constants, covers clicking a news comment, replying to it and
     * replying to a reply.
     */
    public static final String COMMENTCLICK= V1 + "news/commentClick";
    public static final String COMMENTREPLAY= V1 + "news/commentReplay";
    public static final String COMMENTSECONDREPLAY= V1 + "news/commentSecondReplay";
    //查询资讯点赞数和点踩数
    public static final String CHECKNEWSISLIKE= V1 + "news/newsClick";
    public static final String SELECTCOMMENTREPLAYLIST= V1 + "news/selectCommentReplayList";
    public static final String NEWSDETAILCOMMENT= V1 + "news/newsDetailComment";
    /**
     * Uses the capitalised "Purse" segment like the other transfer-log constants.
     */
    public static final String GETPURSEWALLETBALANCE= V1 + "Purse/getPurseWalletBalance";
    /**
     * Sits directly under the base, with no sub-path.
     */
    public static final String REPORT= V1 + "report";
    public static final String COINDETAIL= V1 + "market/coinDetail";

    //花生邀请
    public static final String  GETRECOMMENDEDCODE = V1 + "user/getRecommendedCode";
    /**
     * Pairs with GETRECOMMENDEDCODE and lists the users who joined through that code.
     */
    public static final String  GETRECOMMENDEDPEOPLE = V1 + "user/getRecommendedPeople";

    /** 资讯分类 */
    public static  final String CATEGORY_NEWS = V1 + "user/cat/querytree";
    /**
     * The article list lives under user/news, while the detail below lives under news/front.
     */
    public static  final String USER_NEWS_LIST  = V1 + "user/news/list";
    public static  final String USER_NEWS_DETAIL  = V1 + "news/front/detail";

    /** 公告、币种 */
    public static  final String QUERY_NOTICE = V1 + "notice/query";
    /**
     * Queries coins under the market path, the same area as COINDETAIL.
     */
    public static  final String QUERY_MACKET = V1 + "market/coin/query";

    /**
     * Queries market tags rather than coins, under the same market path.
     */
    public static  final String QUERY_MACKET_TAG = V1 + "market/tag/query";
}
