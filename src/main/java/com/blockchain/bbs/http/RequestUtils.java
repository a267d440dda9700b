/*
 * Builds and sends the app's HTTP requests to its backend service. Most methods pin one endpoint
 * under a single base address, fill a string-to-string parameter map from their arguments, and
 * hand the URL, the map, a boolean flag and the callback to RequestHelper. RequestHelper is
 * reached through postRequest, postUploadSingleImage or downLoadFile. The class keeps no state
 * between calls, and results reach the caller only through the HttpCallBack or FileCallBack passed
 * in. Parameters are prepared in a few recurring ways: null becomes "" for keys that must be
 * present, optional keys are added only when AbStrUtil.isEmpty reports them non-empty, and int
 * arguments are turned into decimal strings. Several methods instead take a caller-built HashMap
 * and post it unchanged, so the caller owns those keys and values.
 */
package com.blockchain.bbs.http;

import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.bean.ADBean;
import com.blockchain.bbs.bean.BillBean;
import com.blockchain.bbs.bean.CoinDetailBean;
import com.blockchain.bbs.bean.CommentBean;
import com.blockchain.bbs.bean.IntegralBalanceBean;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.bean.MarketTagBean;
import com.blockchain.bbs.bean.MyPurseBean;
import com.blockchain.bbs.bean.NewsCategoryBean;
import com.blockchain.bbs.bean.NewsDetailBean;
import com.blockchain.bbs.bean.NewsListBean;
import com.blockchain.bbs.bean.NoticeBean;
import com.blockchain.bbs.bean.QuotesBean;
import com.blockchain.bbs.bean.ReadRepeatBean;
import com.blockchain.bbs.bean.RecommendBean;
import com.blockchain.bbs.bean.RecommenderBean;
import com.blockchain.bbs.bean.ReplyBean;
import com.blockchain.bbs.bean.TodayIntegralBean;
import com.blockchain.bbs.bean.UpdateBean;
import com.blockchain.bbs.bean.UserAccountBean;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.LogUtil;
import com.tencent.bugly.crashreport.biz.UserInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class RequestUtils {

    /**
     * Posts mobile, captcha, capttoken and smsTypeEnum to the auth getsmscode endpoint. Only
     * mobile is turned into "" when null. The other three go into the HashMap as given, null
     * included, and it is up to RequestHelper what a null value becomes. getNewSMSCode posts to
     * the same URL with a different set of keys.
     */
    public static void getSMSCode(String mobile, String captcha, String codeToken, String smsTypeEnum, HttpCallBack<String> callBack) {
        // String.format with no arguments and no '%' in the pattern returns the pattern itself, so
        // this is just the literal endpoint. The same holds for every fixed URL below.
        String url = String.format("https://www.bbs-service.example/commune/auth/getsmscode");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile == null ? "" : mobile);
        params.put("captcha", captcha);
        // The map key is capttoken even though the Java parameter is codeToken. Only the key
        // string is posted, so keep it spelled exactly this way.
        params.put("capttoken", codeToken);
        params.put("smsTypeEnum", smsTypeEnum);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }
    /**
     * Same endpoint as getSMSCode, but each of the three values here is null-safe. mobile, smstype
     * and other each become "" when null, so all three keys are present in every request from this
     * method.
     */
    public static void getNewSMSCode(String mobile, String smstype, String other, HttpCallBack<String> callBack){
        String url = String.format("https://www.bbs-service.example/commune/auth/getsmscode");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile == null ? "" : mobile);
        params.put("smstype", smstype == null ? "" : smstype);
        params.put("other", other == null ? "" : other);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Posts a registration. loginName, password, smsCode and regtype are always sent, with "" in
     * place of null. emailToken is added only for mail registration, and recommendedCode only when
     * not empty. For example, a non-mail registration without an invite code posts exactly four
     * keys.
     */
    public static void register(String loginName, String password, String smsCode, String recommendedCode, String regtype,String emailToken, HttpCallBack<LoginBean> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/auth/register");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName == null ? "" : loginName);
        params.put("password", password == null ? "" : password);
        params.put("smsCode", smsCode == null ? "" : smsCode);
        // The key is spelled Regtype with a capital R, unlike the lowercase parameter. The server
        // receives this exact spelling.
        params.put("Regtype", regtype == null ? "" : regtype);
        // emailToken is sent only when regtype equals Constants.REGTYPE_MAIL. For any other type
        // the key is absent from the map, not sent as an empty value.
        if(Constants.REGTYPE_MAIL.equals(regtype)){
            params.put("emailToken",emailToken ==null?"":emailToken);
        }

        // The invite code is optional. When AbStrUtil.isEmpty reports it empty the key is skipped,
        // so this method never posts an empty recommendedCode.
        if (!AbStrUtil.isEmpty(recommendedCode)) {
            params.put("recommendedCode", recommendedCode);
        }
        // Logs only the URL through LogUtil.e before posting. The parameter map, which holds the
        // password, is not passed to the log here.
        LogUtil.e(url);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Posts loginName and password, each "" when null, to the user login endpoint. The callback is
     * typed LoginBean, the same result type used by register, autoLogin and queryUserInfo.
     */
    public static void login(String loginName, String password, HttpCallBack<LoginBean> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/auth/user/login");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName == null ? "" : loginName);
        params.put("password", password == null ? "" : password);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Posts a userId and token in place of a login name and password, to autologin. Unlike login
     * and register it passes false as the third postRequest argument.
     */
    public static void autoLogin(String userId, String token, HttpCallBack<LoginBean> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/auth/autologin");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    /**
     * Sends the same two keys as autoLogin, to the logout endpoint, but passes true as the flag
     * and expects a String result.
     */
    public static void logout(String userId, String token, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/auth/logout");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }


    // 获取用户新闻列表
    public static void getUserNewsList(String userId, String catId, String keyWord, String page, String pageSize, HttpCallBack<NewsListBean> callBack) {
        // userId is optional and left out when empty, so the same request can be made with or
        // without it. catId, keyWord, page and pageSize are always present, as "" when null. The
        // paging values are strings passed through unparsed, e.g. "1" and "20".
        String url = String.format("https://www.bbs-service.example/commune/user/news/list");
        Map<String, String> params = new HashMap<>();
        if (!AbStrUtil.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("catId", catId == null ? "" : catId);
        params.put("keyWord", keyWord == null ? "" : keyWord);
        params.put("page", page == null ? "" : page);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取用户新闻详情
    public static void getUserNewsDetail(String newsId, String userId, HttpCallBack<NewsDetailBean> callBack) {
        // Follows the same optional-userId rule as the news list. newsId is always present,
        // possibly as "". userId is added only when not empty.
        String url = String.format("https://www.bbs-service.example/commune/news/front/detail");
        Map<String, String> params = new HashMap<>();
        params.put("newsId", newsId == null ? "" : newsId);
        if (!AbStrUtil.isEmpty(userId)) {
            params.put("userId", userId);
        }
        RequestHelper.postRequest(url, params, true, null, callBack);
    }


    public static void getCategoryNews(HttpCallBack<NewsCategoryBean> callBack) {
        // Posts an empty map, so every call sends an identical request. The result is parsed for
        // the caller as a NewsCategoryBean.
        String url = String.format("https://www.bbs-service.example/commune/user/cat/querytree");
        Map<String, String> params = new HashMap<>();
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取公告
    public static void queryNotice(String noticeType, HttpCallBack<List<NoticeBean>> callBack) {
        // noticeType is put without a null check. The callback receives a List of NoticeBean
        // rather than a single bean.
        String url = String.format("https://www.bbs-service.example/commune/notice/query");
        Map<String, String> params = new HashMap<>();
        params.put("noticeType", noticeType);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取不同url的行情
    public static void queryMacket(String url,HttpCallBack<List<QuotesBean>> callBack){
        // The caller's url is appended to the base after "commune/", so it must be a relative
        // path. For example, "a/b" yields ".../commune/a/b". The joined string is used as the
        // format pattern, so url must not contain '%', which String.format would read as a format
        // specifier.
        String marketUrl = String.format("https://www.bbs-service.example/commune/"+url);
        Map<String,String> params = new HashMap<>();
        RequestHelper.postRequest(marketUrl,params,false,null,callBack);
    }

    //获取行情中市场列表
    public static void queryMacketTag(HttpCallBack<List<MarketTagBean>> callBack) {
        // Takes no input and posts an empty map. The result is a List of MarketTagBean.
        String url = String.format("https://www.bbs-service.example/commune/market/tag/query");
        Map<String, String> params = new HashMap<>();
        RequestHelper.postRequest(url, params, false, null, callBack);
    }


    /**
     * Uploads one file through postUploadSingleImage instead of postRequest. The file goes under
     * the part name given by fileKey, and filename travels as an ordinary string parameter. A
     * message string is passed in the position where the postRequest calls pass null.
     */
    public static void uploadImage(String filename, File file, String fileKey, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/fileupload");
        Map<String, String> params = new HashMap<>();
        params.put("filename", filename);
        RequestHelper.postUploadSingleImage(url, file, fileKey, params, true, "正在上传...", callBack);
    }

    /**
     * Identifies the user by username plus token. Most later methods here use userId plus token
     * instead. Both values default to "".
     */
    public static void getUserInfo(String username, String token, HttpCallBack<UserInfoBean> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/getuserinfo");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Generic single-field update. The caller's key and value are posted as two separate
     * parameters literally named key and value. For example, key "x" with value "y" sends key=x
     * and value=y, not a field named x.
     */
    public static void changeUserInfo(String username, String token, String key, String value, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/updateuserinfo");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        params.put("key", key == null ? "" : key);
        params.put("value", value == null ? "" : value);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Closing an account sends the password alongside the username and token. Each of the three
     * defaults to "" when null.
     */
    public static void closeAccount(String username, String token, String password, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/closeaccount");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        params.put("password", password == null ? "" : password);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * The int amount is turned into text by string concatenation, so 250 is sent as "250" and a
     * negative amount keeps its minus sign. No range check happens in this method. The other five
     * strings default to "" when null.
     */
    public static void transfer(String username, String token, String transid, String targetusername, int amount, String paypassword, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/payment/transfer");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        params.put("paypassword", paypassword == null ? "" : paypassword);
        params.put("transid", transid == null ? "" : transid);
        params.put("targetusername", targetusername == null ? "" : targetusername);
        params.put("amount", "" + amount);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Same shape as transfer, with cardid in place of targetusername and the withdrawcash
     * endpoint. amount is converted the same way, e.g. 100 becomes "100".
     */
    public static void getCash(String username, String token, String transid, String cardid, int amount, String paypassword, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/payment/withdrawcash");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        params.put("paypassword", paypassword == null ? "" : paypassword);
        params.put("transid", transid == null ? "" : transid);
        params.put("cardid", cardid == null ? "" : cardid);
        params.put("amount", "" + amount);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Sends nine values in one post to the auth realname endpoint. Each defaults to "" when null,
     * so an unset field is still sent as an empty key rather than left out.
     */
    public static void realName(String username, String token, String cardtype, String bankname, String cardid, String idcard, String realname, String mobile, String smsCode, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/auth/realname");
        Map<String, String> params = new HashMap<>();
        params.put("username", username == null ? "" : username);
        params.put("token", token == null ? "" : token);
        params.put("cardtype", cardtype == null ? "" : cardtype);
        params.put("bankname", bankname == null ? "" : bankname);
        params.put("cardid", cardid == null ? "" : cardid);
        params.put("idcard", idcard == null ? "" : idcard);
        params.put("realname", realname == null ? "" : realname);
        params.put("mobile", mobile == null ? "" : mobile);
        params.put("smsCode", smsCode == null ? "" : smsCode);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Password recovery is keyed by mobile and smsCode. No token or userId is sent, unlike
     * updatePwd.
     */
    public static void findPwd(String mobile, String smsCode, String password, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/password/find");
        Map<String, String> params = new HashMap<>();
        params.put("password", password == null ? "" : password);
        params.put("mobile", mobile == null ? "" : mobile);
        params.put("smsCode", smsCode == null ? "" : smsCode);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Field-based overload of updatePwd. It posts token, userId, oldPassword and newPassword, each
     * null-safe, to user/password/update. The HashMap overload below posts to user/updatePassword
     * instead, and Java picks between the two by argument types.
     */
    public static void updatePwd(String token, String userId, String oldPassword, String newPassword, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/password/update");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("oldPassword", oldPassword == null ? "" : oldPassword);
        params.put("newPassword", newPassword == null ? "" : newPassword);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    /**
     * Queries user data with userId and token, but the result is typed LoginBean, the same type
     * login returns.
     */
    public static void queryUserInfo(String userId, String token, HttpCallBack<LoginBean> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/query");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    /**
     * HashMap overload of updatePwd. The caller's map is posted as is, with no defaults or null
     * handling. It passes false as the flag, while the field-based overload passes true.
     */
    public static void updatePwd(HashMap<String, String> params, HttpCallBack<String> callBack) {
        String url = String.format("https://www.bbs-service.example/commune/user/updatePassword");
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    // 查询余额
    public static void queryWalletBalance(String userId, String token, HttpCallBack<IntegralBalanceBean> callBack) {
        // The result type IntegralBalanceBean is shared with purseBalance, which queries
        // purse/balance and also sends typeEnum.
        String url = String.format("https://www.bbs-service.example/commune/wallet/balance");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    // 查询今日余额
    public static void queryTodayBalance(String userId, String token, HttpCallBack<TodayIntegralBean> callBack) {
        // Same two keys as the balance query, but a different endpoint, false as the flag, and a
        // TodayIntegralBean result.
        String url = String.format("https://www.bbs-service.example/commune/wallet/querytodaybalance");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }


    //（阅读）上报积分
    public static void getReadIntegral(String token, String userId, String postId, HttpCallBack<ReadRepeatBean> callBack) {
        // Posts token, userId and postId to trans/addpostscore and expects a ReadRepeatBean back.
        // readRespeat below sends the identical three keys to trans/readRepeat with a String
        // callback.
        String url = String.format("https://www.bbs-service.example/commune/trans/addpostscore");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("postId", postId == null ? "" : postId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //判断该用户是否重复阅读
    public static void readRespeat(String token, String userId, String postId, HttpCallBack<String> callBack) {
        // Same three null-safe keys as getReadIntegral. Only the endpoint and the result type
        // differ.
        String url = String.format("https://www.bbs-service.example/commune/trans/readRepeat");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("postId", postId == null ? "" : postId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //每日签到加积分
    public static void addCheckInscore(String userId, String token, HttpCallBack<String> callBack) {
        // Carries only the token and userId pair. No date or content id is sent, so nothing in
        // this request distinguishes one day's call from another.
        String url = String.format("https://www.bbs-service.example/commune/trans/addCheckInScore");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取邀请码
    public static void getRecommendCode(String token, String userId, HttpCallBack<RecommendBean> callBack) {
        // Only token and userId are sent. Unlike the neighbouring trans calls, it passes true as
        // the flag, and the result is a RecommendBean.
        String url = String.format("https://www.bbs-service.example/commune/user/getRecommendedCode");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }


    // 查询账单明细
    public static void queryWalletDetail(String token, String userId, String coinName, String transType, String beginDate, String endDate, int page, int pageSize, HttpCallBack<BillBean> callBack) {
        // The endpoint is picked from coinName: empty per AbStrUtil.isEmpty gives wallet/translog,
        // otherwise Purse/translog. coinName itself is never put into the parameters, so two
        // different non-empty coin names produce identical requests.
        String url;
        if (AbStrUtil.isEmpty(coinName)) {
            url = String.format("https://www.bbs-service.example/commune/wallet/translog");
        } else {
            url = String.format("https://www.bbs-service.example/commune/Purse/translog");
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        // The three filters are optional, and each is added only when not empty. With all of them
        // empty the request carries just userId, token, page and pageSize.
        if (!AbStrUtil.isEmpty(transType)) {
            params.put("transType", transType);
        }
        if (!AbStrUtil.isEmpty(beginDate)) {
            params.put("beginDate", beginDate);
        }
        if (!AbStrUtil.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        // Paging arrives as ints here, unlike the String paging of the news and comment calls.
        // String.valueOf(2) gives "2", and nothing here rejects zero or negative values.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //查询用户账户信息
    public static void queryUserAccount(String userId, String token, HttpCallBack<UserAccountBean> callBack) {
        // Posts userId and token, both defaulted to "", and passes true as the flag. The result is
        // a UserAccountBean.
        String url = String.format("https://www.bbs-service.example/commune/user/account/query");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    //更新用户信息
    public static void updateUserInfo(String userId, String token, String loginName, String nickName, String iconUrl, HttpCallBack<String> callBack) {
        // Partial update. userId and token are always sent, while loginName, nickName and the icon
        // are each added only when not empty. Passing null for a field simply leaves that key out.
        // The icon value is posted under the key userIcon.
        String url = String.format("https://www.bbs-service.example/commune/user/update");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        if (!AbStrUtil.isEmpty(loginName)) {
            params.put("loginName", loginName);
        }
        if (!AbStrUtil.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!AbStrUtil.isEmpty(iconUrl)) {
            params.put("userIcon", iconUrl);
        }
        RequestHelper.postRequest(url, params, true, null, callBack);
    }


    //获取图片验证码
    public static void getCaptcha(HttpCallBack<String> callBack) {
        // Logs the method name, then posts an empty map. The response reaches the caller as a
        // plain String.
        LogUtil.e("getCaptcha");
        String url = String.format("https://www.bbs-service.example/commune/user/getCaptcha");
        Map<String, String> params = new HashMap<>();
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //检验短信验证码
    public static void checkSmsCode(String loginName, String smsCode, HttpCallBack<String> callBack) {
        // loginName and smsCode are put as given, without "" defaults. A null argument becomes a
        // null map value.
        String url = String.format("https://www.bbs-service.example/commune/user/checksmscode");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("smsCode", smsCode);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //重置密码
    public static void resetPassword(HashMap<String, String> params, HttpCallBack<String> callBack) {
        // The caller's map is posted unchanged with true as the flag. The HashMap updatePwd and
        // updatePhone pass false.
        String url = String.format("https://www.bbs-service.example/commune/user/resetPassword");
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    //获取短信验证码
    public static void getUserSmsCode(String loginName, HttpCallBack<String> callBack) {
        // Sends only loginName, with no null check, to user/getsmscode. This is a different path
        // from the auth/getsmscode endpoint used by getSMSCode and getNewSMSCode.
        String url = String.format("https://www.bbs-service.example/commune/user/getsmscode");
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    //检查图片验证码是否正确
    public static void checkCaptcha(String captcha, String token, HttpCallBack<String> callBack) {
        // The token parameter is posted under captchaToken, the same key sendMailCode uses.
        // getSMSCode posts its captcha token as capttoken instead.
        String url = String.format("https://www.bbs-service.example/commune/user/checkCaptcha");
        Map<String, String> params = new HashMap<>();
        params.put("captcha", captcha);
        params.put("captchaToken", token);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    //检查新闻是否已点赞
    public static void checkNewsIsLike(String token, String userId, String newsId, HttpCallBack<String> callBack) {
        // token, userId and newsId are put without null defaults. newsLove sends the same three
        // keys with the same flag; only the endpoint differs.
        String url = String.format("https://www.bbs-service.example/commune/news/newsClick");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("newsId", newsId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //喜欢(点赞)
    public static void newsLove(String token, String userId, String newsId, HttpCallBack<String> callBack) {
        // Same keys as checkNewsIsLike, posted to addOrUpdateClick with a String callback.
        String url = String.format("https://www.bbs-service.example/commune/news/addOrUpdateClick");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("newsId", newsId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //查询账单明细类别统计
    public static void translogTypeCount(String token, String userId, String transType, HttpCallBack<String> callBack) {
        // All three values are put as given, with no null handling. transType is required here,
        // whereas the translog queries treat it as optional.
        String url = String.format("https://www.bbs-service.example/commune/wallet/translogTypeCount");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("transType", transType);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //认证处理并保存认证结果
    public static void banckAuthEnticate(String token, String userId, String name, String idNo, HttpCallBack<String> callBack) {
        // name and idNo are passed as given, with no defaults, so a missing value reaches
        // RequestHelper as a null map entry.
        String url = String.format("https://www.bbs-service.example/commune/auth/userAuthenticate");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("name", name);
        params.put("idNo", idNo);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //查询认证结果
    public static void userAuth(String token, String userId, HttpCallBack<String> callBack) {
        // Sends just token and userId, unchecked. The result comes back as a String.
        String url = String.format("https://www.bbs-service.example/commune/auth/userAuth");
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //修改手机号码
    public static void updatePhone(HashMap<String, String> params, HttpCallBack<String> callBack) {
        // The caller builds the whole parameter map, including any token, userId and code keys.
        // This method adds only the endpoint and passes false as the flag.
        String url = String.format("https://www.bbs-service.example/commune/user/updatePhone");
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取钱包余额
    public static void purseBalance(String userId, String token, String typeEnum, HttpCallBack<IntegralBalanceBean> callBack) {
        // All three values default to "" when null, so typeEnum is always present even when the
        // caller has none.
        String url = String.format("https://www.bbs-service.example/commune/purse/balance");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        params.put("typeEnum", typeEnum == null ? "" : typeEnum);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //钱包转币
    public static void purseTransCoin(String userId, String token, String purseAddress, String pSubAccountTypeEnum, String score, String fee, String remark, HttpCallBack<String> callBack) {
        // score and fee are strings sent unparsed, so "1.5" reaches the server exactly as typed.
        // This differs from transfer, whose amount is an int. remark is optional and omitted when
        // empty. The other keys always appear.
        String url = String.format("https://www.bbs-service.example/commune/Purse/transCoin");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        params.put("purseAddress", purseAddress == null ? "" : purseAddress);
        params.put("pSubAccountTypeEnum", pSubAccountTypeEnum == null ? "" : pSubAccountTypeEnum);
        params.put("score", score == null ? "" : score);
        params.put("fee", fee == null ? "" : fee);
        if (!AbStrUtil.isEmpty(remark)) {
            params.put("remark", remark);
        }
        RequestHelper.postRequest(url, params, true, null, callBack);
    }

    //获取我的交易明细
    public static void queryPurseDealDetail(String token, String userId, String transType, String beginDate, String endDate, int page, int pageSize, HttpCallBack<BillBean> callBack) {
        // Always uses Purse/translog. It builds the same request as queryWalletDetail with a
        // non-empty coinName: optional transType and dates, plus int paging converted with
        // String.valueOf.
        String url = String.format("https://www.bbs-service.example/commune/Purse/translog");

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        if (!AbStrUtil.isEmpty(transType)) {
            params.put("transType", transType);
        }
        if (!AbStrUtil.isEmpty(beginDate)) {
            params.put("beginDate", beginDate);
        }
        if (!AbStrUtil.isEmpty(endDate)) {
            params.put("endDate", endDate);
        }
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取apk最新版本
    public static void getNewVersion(HttpCallBack<UpdateBean> callBack) {
        // Posts an empty map and expects an UpdateBean. No installed version is sent, so every
        // call sends an identical request.
        String url = String.format("https://www.bbs-service.example/commune/apk/getNewVersion");
        Map<String, String> params = new HashMap<>();
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    /**
     * Builds no map and applies no base address. The caller's full url and the local filePath go
     * straight to RequestHelper.downLoadFile, and progress and the result come through the
     * FileCallBack.
     */
    public static void downLoadApk(String url,String filePath,FileCallBack<String> callBack){
        RequestHelper.downLoadFile(url,filePath,callBack);
    }

    //获取累计奖励/累计人数
    public static void getRecommendedPeople(String userId, String token, String recommendedCode, int page, int pageSize, HttpCallBack<RecommenderBean> callBack){
        // Paging is int and converted with String.valueOf, as in the translog queries.
        // recommendedCode defaults to "" rather than being omitted.
        String url = String.format("https://www.bbs-service.example/commune/user/getRecommendedPeople");
        Map<String,String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        params.put("recommendedCode", recommendedCode == null ? "" : recommendedCode);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //解绑谷歌动态口令
    public static void deleteGoogleAuth(String token,String userId,HttpCallBack<String> callBack){
        // Only userId and token are sent, both defaulted to "". No code or password accompanies
        // the unbind request in this method.
        String url = String.format("https://www.bbs-service.example/commune/auth/deleteGoogleAuth");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //绑定谷歌动态口令
    public static void googleAuthCheck(HashMap<String,String> params,HttpCallBack<String> callBack){
        // The caller assembles every key, including whatever verification value the bind needs.
        // This method adds only the URL.
        String url = String.format("https://www.bbs-service.example/commune/auth/googleAuthCheck");
        RequestHelper.postRequest(url,params,false,null,callBack);
    }
    //获取谷歌动态口令
    public static void googleAuthKey(String token,String userId,HttpCallBack<String> callBack){
        // Same two-key body as deleteGoogleAuth. The key material comes back as a String.
        String url = String.format("https://www.bbs-service.example/commune/auth/googleAuthKey");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId == null ? "" : userId);
        params.put("token", token == null ? "" : token);
        RequestHelper.postRequest(url,params,false,null,callBack);
    }
    //设置支付密码
    public static void setPaymentPassword(String token,String userId,String paymentPassword,String smsCode,HttpCallBack<String> callBack){
        // userId and token default to "", but paymentPassword and smsCode are put as given. A null
        // for either becomes a null map value.
        String url = String.format("https://www.bbs-service.example/commune/user/setPaymentPassword");
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId==null?"":userId);
        params.put("token",token==null?"":token);
        params.put("paymentPassword",paymentPassword);
        params.put("smsCode",smsCode);
        RequestHelper.postRequest(url,params,false,null,callBack);
    }
    //更新支付密码
    public static void updatePaymentPassword(HashMap<String,String> params,HttpCallBack<String> callBack){
        // Caller-built map, posted unchanged with false as the flag.
        String url = String.format("https://www.bbs-service.example/commune/user/updatePaymentPassword");
        RequestHelper.postRequest(url,params,false,null,callBack);
    }
    //发送邮箱验证码
    public static void sendMailCode(String email,String captcha,String codeToken,HttpCallBack<String> callBack){
        // email defaults to "". captcha and codeToken are put as given, and codeToken is sent as
        // captchaToken.
        String url = String.format("https://www.bbs-service.example/commune/user/sendMailCode");
        Map<String,String> params=new HashMap<>();
        params.put("email",email==null?"":email);
        params.put("captcha",captcha);
        params.put("captchaToken",codeToken);
        RequestHelper.postRequest(url,params,true,null,callBack);
    }
    //我的钱包列表
    public static void getPurseWalletBalance(String token,String userId,String search,String display,HttpCallBack<MyPurseBean> callBack){
        // search and display are optional filters added only when not empty. With both empty, only
        // token and userId are posted.
        String url = String.format("https://www.bbs-service.example/commune/Purse/getPurseWalletBalance");
        Map<String,String> params = new HashMap<>();
        params.put("token",token==null?"":token);
        params.put("userId",userId==null?"":userId);
        if(!AbStrUtil.isEmpty(search)){
            params.put("search",search);
        }
        if(!AbStrUtil.isEmpty(display)){
            params.put("display",display);
        }
        RequestHelper.postRequest(url,params,true,null,callBack);
    }
    //TB兑换BCT
    public static void  TB2BCT(String token,String userId,String TBNum,String BCTNum,String exchangeRate,HttpCallBack<String> callBack){
        // TBNum, BCTNum and exchangeRate are posted as unparsed strings, each "" when null.
        // Nothing here checks that BCTNum matches TBNum times the rate; for example, "100", "50"
        // and "0.5" are sent exactly as given.
        String url = String.format("https://www.bbs-service.example/commune/trans/TbToBct");
        Map<String,String> params = new HashMap<>();
        params.put("token",token==null?"":token);
        params.put("userId",userId==null?"":userId);
        params.put("TBNum",TBNum==null?"":TBNum);
        params.put("BCTNum",BCTNum==null?"":BCTNum);
        params.put("exchangeRate",exchangeRate==null?"":exchangeRate);
        RequestHelper.postRequest(url,params,true,null,callBack);
    }
    //请求兑换比例
    public static void tb2bctRate(HttpCallBack<String> callBack){
        // Empty map. The rate arrives as a raw String for the caller to parse.
        String url = String.format("https://www.bbs-service.example/commune/trans/getExchangeRate");
        Map<String,String> params = new HashMap<>();
        RequestHelper.postRequest(url,params,false,null,callBack);
    }

    //绑定邮箱
    public static void bindMail(HashMap<String,String> params,HttpCallBack<String> callBack){
        // Caller-built map, posted unchanged with false as the flag.
        String url = String.format("https://www.bbs-service.example/commune/user/bindMail");
        RequestHelper.postRequest(url,params,false,null,callBack);
    }

    //评论
    public static void newsDetailComment(String token, String userId, String newsId, String commentContext, HttpCallBack<String> callBack) {
        // Every value defaults to "", so an empty commentContext is still posted as a key. The
        // flag is false.
        String url = String.format("https://www.bbs-service.example/commune/news/newsDetailComment");
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("newsId", newsId == null ? "" : newsId);
        params.put("commentContext", commentContext == null ? "" : commentContext);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //评论列表
    public static void selectCommentList(String userId, String newsId, String page, String pageSize,HttpCallBack<CommentBean> callBack){
        // As in the news list, userId is optional and omitted when empty. newsId and the String
        // paging values are always present.
        String url = String.format("https://www.bbs-service.example/commune/news/selectCommentList");
        Map<String,String> params = new HashMap<>();
        if (!AbStrUtil.isEmpty(userId)){
            params.put("userId",userId);
        }
        params.put("newsId", newsId == null ? "" : newsId);
        params.put("page", page == null ? "" : page);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        RequestHelper.postRequest(url, params, true, null, callBack);

    }
    //评论中的回复列表
    public static void selectCommentReplaylist(String commentId, String page, String pageSize,HttpCallBack<ReplyBean> callBack){
        // Replies are selected by commentId alone, with String paging; no userId is sent.
        String url = String.format("https://www.bbs-service.example/commune/news/selectCommentReplayList");
        Map<String,String> params = new HashMap<>();
        params.put("commentId", commentId == null ? "" : commentId);
        params.put("page", page == null ? "" : page);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }
    //回复评论
    public static void commentReplay(String token, String userId,String commentId,String replayContext,HttpCallBack<String> callBack ){
        // Targets a top-level comment by commentId and passes true as the flag.
        // commentSecondReplay targets a reply by replayId and passes false.
        String url = String.format("https://www.bbs-service.example/commune/news/commentReplay");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("commentId", commentId == null ? "" : commentId);
        params.put("replayContext", replayContext == null ? "" : replayContext);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }
    //回复二级评论
    public static void commentSecondReplay(String token, String userId,String replayId,String replayContext,HttpCallBack<String> callBack){
        // Same shape as commentReplay, but keyed by replayId and posted to commentSecondReplay.
        String url = String.format("https://www.bbs-service.example/commune/news/commentSecondReplay");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("replayId", replayId == null ? "" : replayId);
        params.put("replayContext", replayContext == null ? "" : replayContext);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //点赞
    public static void commentClick(String token, String userId, String commentId,HttpCallBack<String> callBack){
        // Posts token, userId and commentId, each defaulted to "". The response is a String.
        String url = String.format("https://www.bbs-service.example/commune/news/commentClick");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("commentId", commentId == null ? "" : commentId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //投放广告
    public static void addAdvertisement(String token, String userId,String newId,String onePrice,String allPrice,String body,String isMatching,HttpCallBack<String> callBack){
        // Prices and isMatching are strings posted unparsed. The key is spelled newId, not newsId.
        // Every value defaults to "", so all seven keys are always present.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/addAdvertisement");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("newId", newId == null ? "" : newId);
        params.put("onePrice", onePrice == null ? "" : onePrice);
        params.put("allPrice", allPrice == null ? "" : allPrice);
        params.put("body", body == null ? "" : body);
        params.put("isMatching", isMatching == null ? "" : isMatching);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }
    //广告竞价评论
    public static void commentAdvertisement(String token, String userId,String adId,String commentContext,HttpCallBack<String> callBack){
        // Like newsDetailComment, but keyed by adId and passing true as the flag.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/commentAdvertisement");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("adId", adId == null ? "" : adId);
        params.put("commentContext", commentContext == null ? "" : commentContext);
        RequestHelper.postRequest(url, params, true, null, callBack);
    }
    //获取所有广告
    public static void getAdvertisements(String token,String userId,String total_desc,String onePrice_desc,String status,HttpCallBack<List<ADBean>> callBack){
        // total_desc, onePrice_desc and status are each added only when not empty. With all three
        // empty the request carries just token and userId. The result is a List of ADBean.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/getAdvertisements");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        if(!AbStrUtil.isEmpty(total_desc)){
            params.put("total_desc",total_desc);
        }
        if(!AbStrUtil.isEmpty(onePrice_desc)){
            params.put("onePrice_desc",onePrice_desc);
        }
        if(!AbStrUtil.isEmpty(status)){
            params.put("status",status);
        }
        RequestHelper.postRequest(url,params,true,null,callBack);
    }
    //获取广告评论
    public static void getCommentAdvertisement(String adId, String page , String pageSize,HttpCallBack<ReplyBean> callBack){
        // Uses an endpoint name like the news reply list, but under the advertisement path and
        // keyed by adId. The result is typed ReplyBean in both.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/selectCommentReplayList");
        Map<String,String> params = new HashMap<>();
        params.put("adId", adId == null ? "" : adId);
        params.put("page", page == null ? "" : page);
        params.put("pageSize", pageSize == null ? "" : pageSize);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //获取新闻广告 (根据newsID获得)
    public static void getNewsAdvertisement(String newsId,HttpCallBack<List<ADBean>> callBack){
        // Needs only newsId, defaulted to "". It returns a List of ADBean, the same type as
        // getAdvertisements.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/getNewsAdvertisement");
        Map<String,String> params = new HashMap<>();
        params.put("newsId", newsId == null ? "" : newsId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //退款
    public static void refundAdvertisement(String token,String userId,String adId,HttpCallBack<String> callBack){
        // Three null-safe keys identify the caller and the advertisement. The flag is false.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/refundAdvertisement");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("adId", adId == null ? "" : adId);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //回复广告评论
    public static void replyAdvertisement(String token, String userId, String adId, String replyContext,String reUserId,HttpCallBack<String> callBack){
        // reUserId is optional and omitted when empty. The other four keys are always present, as
        // "" when null.
        String url = String.format("https://www.bbs-service.example/commune/advertisement/replyAdvertisement");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("adId", adId == null ? "" : adId);
        params.put("replyContext", replyContext == null ? "" : replyContext);
        if(!AbStrUtil.isEmpty(reUserId)){
            params.put("reUserId",reUserId);
        }
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

    //举报
    public static void report(String token,String userId,String typeId,String commentTypeEnum,String reportTypeEnum,HttpCallBack<String> callBack){
        // All five keys default to "", so a report is posted even when typeId or either enum value
        // is missing.
        String url = String.format("https://www.bbs-service.example/commune/report");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("typeId", typeId == null ? "" : typeId);
        params.put("commentTypeEnum", commentTypeEnum == null ? "" : commentTypeEnum);
        params.put("reportTypeEnum", reportTypeEnum == null ? "" : reportTypeEnum);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    /**
     * token and userId are null-safe, but login_method and auth_method are put as given. The key
     * names keep their underscores.
     */
    public static void updateLoginMethod(String token,String userId,String login_method,String auth_method,HttpCallBack<String> callBack){
        String url = String.format("https://www.bbs-service.example/commune/auth/updateLoginMethod");
        Map<String,String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("userId", userId == null ? "" : userId);
        params.put("login_method", login_method);
        params.put("auth_method", auth_method);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //币种详情表
    public static void coinDetail(String currencyCode,HttpCallBack<CoinDetailBean> callBack){
        // currencyCode is put without a null check, and the result is a CoinDetailBean.
        String url = String.format("https://www.bbs-service.example/commune/market/coinDetail");
        Map<String,String> params = new HashMap<>();
        params.put("currencyCode", currencyCode);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }
    //高级认证
    public static void advanceAuth(String token,String userId,String front,String back,String userPic,HttpCallBack<String> callBack){
        // front, back and userPic are posted as plain string parameters through postRequest, not
        // as files through postUploadSingleImage. None of the five values is null-checked.
        String url = String.format("https://www.bbs-service.example/commune/auth/updateUserAuth");
        Map<String,String> params = new HashMap<>();
        params.put("token", token);
        params.put("userId", userId);
        params.put("front",front);
        params.put("back",back);
        params.put("userPic",userPic);
        RequestHelper.postRequest(url, params, false, null, callBack);
    }

}
