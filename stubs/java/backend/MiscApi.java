// Stands in for the app's backend service: ads under news (budget, replies paid from it, refunds),
// invitations, the offered app version and image uploads.
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pageOf;

import backend.BackendServer.ApiError;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Store.Account;
import backend.Store.Ad;
import backend.Store.AdReply;
import backend.Store.LogEntry;
import backend.Store.Upload;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MiscApi {

    /**
     * The coin ads are paid in: a reply's reward comes out of the ad's budget and the app's reply
     * toast calls it TB; no screen on the ad path names another coin.
     */
    static final String AD_COIN = Store.TB;
    static final int MAX_UPLOAD = 10 * 1024 * 1024;

    private final Store s;

    MiscApi(Store store) {
        this.s = store;
    }

    // ---------------------------------------------------------------- ads

    /** advertisement/addAdvertisement: newId, onePrice, allPrice, body; the budget is frozen. */
    Object addAd(Req r) {
        Account a = s.requireUser(r);
        String newsId = r.need("newId", "参数错误");
        if (!s.news.containsKey(newsId)) {
            throw new ApiError(404, "资讯不存在");
        }
        String body = r.need("body", "请输入广告内容");
        if (body.length() > NewsApi.MAX_TEXT) {
            throw ApiError.bad("广告内容不能超过" + NewsApi.MAX_TEXT + "字");
        }
        BigDecimal price = price(r.str("onePrice"), "广告单价");
        BigDecimal total = price(r.str("allPrice"), "广告总费用");
        if (price.compareTo(total) > 0) {
            throw ApiError.bad("广告单价不能大于总费用");
        }
        if (total.compareTo(s.balance(a, AD_COIN).available) > 0) {
            throw ApiError.bad(AD_COIN + "余额不足");
        }
        s.freeze(a, AD_COIN, total);
        Ad ad = new Ad();
        ad.adId = s.newId("AD");
        ad.newsId = newsId;
        ad.userId = a.userId;
        ad.content = body;
        ad.price = price;
        ad.totalPrice = total;
        ad.lastPrice = total;
        ad.status = 1;
        ad.createTime = Store.now();
        s.ads.put(ad.adId, ad);
        return true;
    }

    /** A positive amount with at most one decimal place. */
    private static BigDecimal price(String text, String label) {
        BigDecimal v;
        try {
            v = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入正确的" + label);
        }
        if (v.signum() <= 0) {
            throw ApiError.bad("请输入正确的" + label);
        }
        if (v.stripTrailingZeros().scale() > 1) {
            throw ApiError.bad(label + "最多保留一位小数");
        }
        return v;
    }

    private Map<String, Object> adItem(Ad ad) {
        Account owner = s.accounts.get(ad.userId);
        return obj("adId", ad.adId,
                "newsId", ad.newsId,
                "userId", ad.userId,
                "name", Store.displayName(owner),
                "userIcon", owner == null ? "" : owner.userIcon,
                "adContext", ad.content,
                "price", Store.num(ad.price),
                "totalPrice", Store.num(ad.totalPrice),
                "lastPrice", Store.num(ad.lastPrice),
                "commentNum", adReplies(ad.adId).size(),
                "status", ad.status,
                "createTime", Store.format(ad.createTime));
    }

    private List<AdReply> adReplies(String adId) {
        List<AdReply> out = new ArrayList<>();
        for (AdReply p : s.adReplies.values()) {
            if (p.adId.equals(adId)) {
                out.add(p);
            }
        }
        return out;
    }

    /** advertisement/getAdvertisements: the user's ads; total_desc / onePrice_desc ASC|DESC, status 1|0. */
    Object myAds(Req r) {
        Account a = s.requireUser(r);
        String totalSort = r.str("total_desc").trim();
        String priceSort = r.str("onePrice_desc").trim();
        String status = r.str("status").trim();
        if (!status.isEmpty() && !"0".equals(status) && !"1".equals(status)) {
            throw ApiError.bad("参数错误");
        }
        List<Ad> found = new ArrayList<>();
        for (Ad ad : s.ads.values()) {
            if (ad.userId.equals(a.userId) && (status.isEmpty() || Integer.parseInt(status) == ad.status)) {
                found.add(ad);
            }
        }
        Collections.reverse(found);
        Comparator<Ad> order = null;
        order = then(order, totalSort, Comparator.comparing((Ad ad) -> ad.totalPrice));
        order = then(order, priceSort, Comparator.comparing((Ad ad) -> ad.price));
        if (order != null) {
            found.sort(order);
        }
        List<Object> out = new ArrayList<>();
        for (Ad ad : found) {
            out.add(adItem(ad));
        }
        return out;
    }

    private static Comparator<Ad> then(Comparator<Ad> order, String dir, Comparator<Ad> key) {
        if (dir.isEmpty()) {
            return order;
        }
        Comparator<Ad> c;
        if ("ASC".equalsIgnoreCase(dir)) {
            c = key;
        } else if ("DESC".equalsIgnoreCase(dir)) {
            c = key.reversed();
        } else {
            throw ApiError.bad("参数错误");
        }
        return order == null ? c : order.thenComparing(c);
    }

    /** advertisement/getNewsAdvertisement: newsId → its ads still shown, highest price first. */
    Object newsAds(Req r) {
        String newsId = r.need("newsId", "参数错误");
        if (!s.news.containsKey(newsId)) {
            throw new ApiError(404, "资讯不存在");
        }
        List<Ad> found = new ArrayList<>();
        for (Ad ad : s.ads.values()) {
            if (ad.newsId.equals(newsId) && ad.status == 1) {
                found.add(ad);
            }
        }
        Collections.reverse(found);
        found.sort(Comparator.comparing((Ad ad) -> ad.price).reversed());
        List<Object> out = new ArrayList<>();
        for (Ad ad : found) {
            out.add(adItem(ad));
        }
        return out;
    }

    private Ad ad(String id) {
        if (id == null || id.trim().isEmpty()) {
            throw ApiError.bad("参数错误");
        }
        Ad ad = s.ads.get(id.trim());
        if (ad == null) {
            throw new ApiError(404, "广告不存在");
        }
        return ad;
    }

    /** advertisement/refundAdvertisement: adId; what is left goes back, the ad is taken down. */
    Object refundAd(Req r) {
        Account a = s.requireUser(r);
        Ad ad = ad(r.str("adId"));
        if (!ad.userId.equals(a.userId)) {
            throw new ApiError(403, "无权操作该广告");
        }
        if (ad.status == 0) {
            throw ApiError.bad("该广告已下架");
        }
        s.unfreeze(a, AD_COIN, ad.lastPrice);
        ad.lastPrice = BigDecimal.ZERO;
        ad.status = 0;
        return true;
    }

    /** advertisement/selectCommentReplayList: adId, page, pageSize → {"page","replayList"}, newest first. */
    Object adReplyList(Req r) {
        Ad ad = ad(r.str("adId"));
        List<AdReply> list = adReplies(ad.adId);
        Collections.reverse(list);
        return pageOf(list, r, "replayList", p -> {
            Account author = s.accounts.get(p.userId);
            Account to = p.reUserId == null ? null : s.accounts.get(p.reUserId);
            return obj("replayId", p.replayId,
                    "adId", p.adId,
                    "userId", p.userId,
                    "name", Store.displayName(author),
                    "userIcon", author == null ? "" : author.userIcon,
                    "replayContext", p.content,
                    "createTime", Store.format(p.createTime),
                    "reUserId", p.reUserId == null ? "" : p.reUserId,
                    "reUserName", Store.displayName(to),
                    "reward", Store.num(p.reward));
        });
    }

    /**
     * advertisement/replyAdvertisement: adId, replyContext, reUserId (optional). The first reply of
     * each user other than the owner earns the ad's price out of what is left; answers the amount
     * paid (at most one decimal place, 0 when nothing).
     */
    Object replyAd(Req r) {
        Account a = s.requireUser(r);
        Ad ad = ad(r.str("adId"));
        if (ad.status != 1) {
            throw ApiError.bad("该广告已下架");
        }
        String text = r.need("replyContext", "请输入回复内容");
        if (text.length() > NewsApi.MAX_TEXT) {
            throw ApiError.bad("内容不能超过" + NewsApi.MAX_TEXT + "字");
        }
        String reUserId = r.str("reUserId").trim();
        if (!reUserId.isEmpty() && !s.accounts.containsKey(reUserId)) {
            throw ApiError.bad("回复的用户不存在");
        }
        BigDecimal pay = BigDecimal.ZERO;
        if (!ad.userId.equals(a.userId) && !ad.paidUsers.contains(a.userId)) {
            pay = ad.price.min(ad.lastPrice).setScale(1, RoundingMode.DOWN);
        }
        if (pay.signum() > 0) {
            Account owner = s.accounts.get(ad.userId);
            s.debitFrozen(owner, AD_COIN, pay, "AD_COMMENT");
            s.credit(a, AD_COIN, pay, "AD_COMMENT");
            ad.lastPrice = ad.lastPrice.subtract(pay);
            ad.paidUsers.add(a.userId);
            if (ad.lastPrice.signum() == 0) {
                ad.status = 0;
            }
        }
        AdReply p = new AdReply();
        p.replayId = s.newId("AR");
        p.adId = ad.adId;
        p.userId = a.userId;
        p.reUserId = reUserId.isEmpty() ? null : reUserId;
        p.content = text;
        p.reward = pay;
        p.createTime = Store.now();
        s.adReplies.put(p.replayId, p);
        return Store.num(pay);
    }

    // ---------------------------------------------------------------- invitations

    /** user/getRecommendedCode: code, people invited, reward earned, QR picture and link. */
    Object recommendedCode(Req r) {
        Account a = s.requireUser(r);
        BigDecimal reward = BigDecimal.ZERO;
        for (LogEntry e : a.log) {
            if ("RECOMMEND1".equals(e.transType) || "RECOMMEND2".equals(e.transType)) {
                reward = reward.add(e.transAmount);
            }
        }
        return obj("recommendedCode", a.recommendedCode,
                "amount", invitees(a).size(),
                "otherAmount", Store.num(reward),
                "recommendedQrcode", s.inviteQrcodeUrl(a.recommendedCode),
                "recommendedUrl", s.inviteUrl(a.recommendedCode));
    }

    private List<Account> invitees(Account a) {
        List<Account> out = new ArrayList<>();
        for (Account other : s.accounts.values()) {
            if (a.userId.equals(other.inviterId)) {
                out.add(other);
            }
        }
        return out;
    }

    /** user/getRecommendedPeople: recommendedCode (the user's own), page, pageSize → {"page","userList"}. */
    Object recommendedPeople(Req r) {
        Account a = s.requireUser(r);
        String code = r.str("recommendedCode").trim();
        if (!code.isEmpty() && !code.equalsIgnoreCase(a.recommendedCode)) {
            throw new ApiError(403, "无权查看");
        }
        List<Account> people = invitees(a);
        Collections.reverse(people);
        final int reward = s.seed.points.invite;
        return pageOf(people, r, "userList", p -> obj("userId", p.userId,
                "loginName", p.loginName,
                "email", p.email,
                "nickName", p.nickName,
                "userIcon", p.userIcon,
                "createTime", Store.format(p.createTime),
                "amount", reward));
    }

    // ---------------------------------------------------------------- version and uploads

    /** apk/getNewVersion: the offered version, its download link on this server. */
    Object newVersion(Req r) {
        Store.SeedVersion v = s.seed.version;
        return obj("versionCode", v.versionCode,
                "newVersion", v.newVersion,
                "apkUrl", s.url(v.apkUrl),
                "content", v.content);
    }

    /** fileupload (multipart): file part "file", field "filename" → {"filename": its URL here}. */
    Object upload(Req r) {
        Part file = r.files.get("file");
        if (file == null || file.data.length == 0) {
            throw ApiError.bad("请选择要上传的文件");
        }
        if (file.data.length > MAX_UPLOAD) {
            throw ApiError.bad("文件不能超过10MB");
        }
        String name = r.str("filename").trim();
        if (name.isEmpty()) {
            name = file.filename;
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "");
        if (name.isEmpty()) {
            name = "image.jpg";
        }
        Upload u = new Upload();
        u.data = file.data;
        u.contentType = file.contentType != null && !file.contentType.isEmpty() ? file.contentType : guessType(name);
        String id = s.newId("UP");
        s.uploads.put(id, u);
        return obj("filename", s.baseUrl + "/commune/upload/" + id + "/" + name);
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
