// Stands in for the app's backend service: every path under /commune/ it answers, in one place.
package backend;

import backend.BackendServer.Handler;

import java.util.HashMap;
import java.util.Map;

final class Routes {

    private Routes() {
    }

    static Map<String, Handler> all(Store store) {
        AccountApi account = new AccountApi(store);
        NewsApi news = new NewsApi(store);
        MarketApi market = new MarketApi(store);
        WalletApi wallet = new WalletApi(store);
        MiscApi misc = new MiscApi(store);
        Map<String, Handler> m = new HashMap<>();

        // accounts and security
        m.put("user/getCaptcha", account::getCaptcha);
        m.put("auth/getsmscode", account::getSmsCode);
        m.put("user/checkCaptcha", account::checkCaptcha);
        m.put("user/checksmscode", account::checkSmsCode);
        m.put("user/sendMailCode", account::sendMailCode);
        m.put("auth/register", account::register);
        m.put("auth/user/login", account::login);
        m.put("auth/autologin", account::autoLogin);
        m.put("user/query", account::query);
        m.put("user/update", account::update);
        m.put("user/resetPassword", account::resetPassword);
        m.put("user/updatePassword", account::updatePassword);
        m.put("user/setPaymentPassword", account::setPaymentPassword);
        m.put("user/updatePaymentPassword", account::updatePaymentPassword);
        m.put("user/updatePhone", account::updatePhone);
        m.put("user/bindMail", account::bindMail);
        m.put("auth/updateLoginMethod", account::updateLoginMethod);
        m.put("auth/googleAuthKey", account::googleAuthKey);
        m.put("auth/googleAuthCheck", account::googleAuthCheck);
        m.put("auth/deleteGoogleAuth", account::deleteGoogleAuth);
        m.put("auth/userAuth", account::userAuth);
        m.put("auth/userAuthenticate", account::userAuthenticate);
        m.put("auth/updateUserAuth", account::updateUserAuth);

        // news, comments and notices
        m.put("user/cat/querytree", news::categories);
        m.put("user/news/list", news::list);
        m.put("news/front/detail", news::detail);
        m.put("news/newsClick", news::isLiked);
        m.put("news/addOrUpdateClick", news::toggleLike);
        m.put("news/selectCommentList", news::comments);
        m.put("news/newsDetailComment", news::addComment);
        m.put("news/commentClick", news::toggleCommentLike);
        m.put("news/commentReplay", news::replyToComment);
        m.put("news/commentSecondReplay", news::replyToReply);
        m.put("news/selectCommentReplayList", news::replies);
        m.put("report", news::report);
        m.put("notice/query", news::notices);

        // market
        m.put("market/tag/query", market::tags);
        m.put("market/quotes/exchange", market::byExchange);
        m.put("market/quotes/pair", market::byPair);
        m.put("market/coinDetail", market::coinDetail);

        // wallet and points
        m.put("wallet/balance", wallet::walletBalance);
        m.put("wallet/querytodaybalance", wallet::todayBalance);
        m.put("wallet/translog", wallet::walletLog);
        m.put("Purse/translog", wallet::purseLog);
        m.put("wallet/translogTypeCount", wallet::typeCount);
        m.put("purse/balance", wallet::purseBalance);
        m.put("Purse/getPurseWalletBalance", wallet::purseWalletBalance);
        m.put("trans/getExchangeRate", wallet::exchangeRate);
        m.put("trans/TbToBct", wallet::tbToBct);
        m.put("trans/addCheckInScore", wallet::checkIn);
        m.put("trans/readRepeat", wallet::readRepeat);
        m.put("trans/addpostscore", wallet::addPostScore);

        // ads, invitations and the rest
        m.put("advertisement/addAdvertisement", misc::addAd);
        m.put("advertisement/getAdvertisements", misc::myAds);
        m.put("advertisement/getNewsAdvertisement", misc::newsAds);
        m.put("advertisement/refundAdvertisement", misc::refundAd);
        m.put("advertisement/selectCommentReplayList", misc::adReplyList);
        m.put("advertisement/replyAdvertisement", misc::replyAd);
        m.put("user/getRecommendedCode", misc::recommendedCode);
        m.put("user/getRecommendedPeople", misc::recommendedPeople);
        m.put("apk/getNewVersion", misc::newVersion);
        m.put("fileupload", misc::upload);
        return m;
    }
}
