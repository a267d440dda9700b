// Stands in for the app's backend service: wallet and points (TB balance and log, coin purses,
// TB to BCT exchange, daily sign-in, reading rewards).
package backend;

import static backend.BackendServer.obj;
import static backend.BackendServer.pageOf;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Account;
import backend.Store.Balance;
import backend.Store.LogEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class WalletApi {

    static final String BCT = "BCT";

    private final Store s;

    WalletApi(Store store) {
        this.s = store;
    }

    // ---------------------------------------------------------------- balances

    /** wallet/balance: the TB account. */
    Object walletBalance(Req r) {
        Account a = s.requireUser(r);
        return subAccount(a, Store.TB);
    }

    private Map<String, Object> subAccount(Account a, String coin) {
        Balance b = s.balance(a, coin);
        return obj("accountId", a.userId,
                "subAccountType", coin,
                "totalAivilable", Store.num(b.total()),
                "availableAivilable", Store.num(b.available),
                "blockAivilable", Store.num(b.block),
                "subAccountStatus", 1,
                "createTime", Store.format(a.createTime));
    }

    /** wallet/querytodaybalance: today's TB credits; none today → 404. */
    Object todayBalance(Req r) {
        Account a = s.requireUser(r);
        LocalDate today = LocalDate.now();
        BigDecimal in = BigDecimal.ZERO;
        boolean any = false;
        for (LogEntry e : a.log) {
            if (Store.TB.equals(e.subAccountType) && e.transAmount.signum() > 0
                    && e.createTime.toLocalDate().equals(today)) {
                in = in.add(e.transAmount);
                any = true;
            }
        }
        if (!any) {
            throw new ApiError(404, "今日暂无收益");
        }
        return obj("transAmount", Store.num(in), "transInAmount", Store.num(in));
    }

    /** purse/balance: typeEnum (a purse coin) → its balance, address and address picture. */
    Object purseBalance(Req r) {
        Account a = s.requireUser(r);
        String coin = r.need("typeEnum", "参数错误");
        if (!s.seed.purseCoins.contains(coin)) {
            throw ApiError.bad("不支持的币种");
        }
        return purse(a, coin);
    }

    private Map<String, Object> purse(Account a, String coin) {
        Map<String, Object> m = subAccount(a, coin);
        m.put("purseAddress", s.purseAddress(a, coin));
        m.put("purseAddressQrcode", s.baseUrl + "/commune/qrcode/purse/" + a.userId + "/" + coin + ".png");
        return m;
    }

    /** Purse/getPurseWalletBalance: search, display → {"wallet": TB, "purse": [coins]}. */
    Object purseWalletBalance(Req r) {
        Account a = s.requireUser(r);
        String search = r.str("search").trim().toUpperCase();
        boolean all = "true".equals(r.str("display"));
        List<Object> purse = new ArrayList<>();
        for (String coin : s.seed.purseCoins) {
            if (!search.isEmpty() && !coin.toUpperCase().contains(search)) {
                continue;
            }
            if (!all && s.balance(a, coin).total().signum() == 0) {
                continue;
            }
            purse.add(purse(a, coin));
        }
        return obj("wallet", subAccount(a, Store.TB), "purse", purse);
    }

    // ---------------------------------------------------------------- logs

    /** wallet/translog: the TB log; transType, beginDate, endDate, page, pageSize. */
    Object walletLog(Req r) {
        return log(r, true);
    }

    /** Purse/translog: the coin log (everything but TB), same filters. */
    Object purseLog(Req r) {
        return log(r, false);
    }

    private Object log(Req r, boolean tb) {
        Account a = s.requireUser(r);
        String type = r.str("transType").trim();
        LocalDateTime begin = date(r.str("beginDate"), false);
        LocalDateTime end = date(r.str("endDate"), true);
        List<LogEntry> found = new ArrayList<>();
        for (LogEntry e : a.log) {
            if (Store.TB.equals(e.subAccountType) != tb) {
                continue;
            }
            if (!type.isEmpty() && !type.equals(e.transType)) {
                continue;
            }
            if ((begin != null && e.createTime.isBefore(begin)) || (end != null && e.createTime.isAfter(end))) {
                continue;
            }
            found.add(e);
        }
        Collections.reverse(found);
        return pageOf(found, r, "transLogList", e -> obj("transLogId", e.transLogId,
                "subAccountType", e.subAccountType,
                "transAmount", Store.num(e.transAmount),
                "transType", e.transType,
                "createTime", Store.format(e.createTime)));
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (a whole day); empty → no bound. */
    private static LocalDateTime date(String text, boolean endOfDay) {
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            if (t.length() == 10) {
                LocalDate d = LocalDate.parse(t, DateTimeFormatter.ISO_LOCAL_DATE);
                return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
            }
            return LocalDateTime.parse(t, Store.TIME);
        } catch (DateTimeParseException e) {
            throw ApiError.bad("日期格式错误");
        }
    }

    /** wallet/translogTypeCount: transType → {"count": the sum of its TB amounts}. */
    Object typeCount(Req r) {
        Account a = s.requireUser(r);
        String type = r.need("transType", "参数错误");
        BigDecimal sum = BigDecimal.ZERO;
        for (LogEntry e : a.log) {
            if (Store.TB.equals(e.subAccountType) && type.equals(e.transType)) {
                sum = sum.add(e.transAmount);
            }
        }
        return obj("count", Store.num(sum));
    }

    // ---------------------------------------------------------------- exchange

    /** trans/getExchangeRate: BCT per TB, bare. */
    Object exchangeRate(Req r) {
        return Store.num(s.seed.tbToBctRate);
    }

    /** trans/TbToBct: TBNum, BCTNum (= TBNum × rate, as the app shows it), exchangeRate. */
    Object tbToBct(Req r) {
        Account a = s.requireUser(r);
        if (a.validate == 0) {
            throw ApiError.bad("需要完成实名认证才能兑换");
        }
        BigDecimal tb = decimal(r.str("TBNum"));
        BigDecimal bct = decimal(r.str("BCTNum"));
        BigDecimal rate = decimal(r.str("exchangeRate"));
        if (tb.signum() <= 0 || bct.signum() <= 0) {
            throw ApiError.bad("请输入正确的兑换数量");
        }
        BigDecimal current = s.seed.tbToBctRate;
        if (rate.compareTo(current) != 0) {
            throw ApiError.bad("兑换比例已更新，请刷新后重试");
        }
        if (tb.compareTo(s.balance(a, Store.TB).available) > 0) {
            throw ApiError.bad("您的TB不足");
        }
        BigDecimal worth = tb.multiply(current);
        if (worth.subtract(bct).abs().compareTo(new BigDecimal("0.01")) > 0) {
            throw ApiError.bad("兑换数量有误，请重新输入");
        }
        s.debit(a, Store.TB, tb, "DB_TO_BCT");
        s.credit(a, BCT, worth.setScale(8, RoundingMode.DOWN), "DB_TO_BCT");
        return true;
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("请输入正确的兑换数量");
        }
    }

    // ---------------------------------------------------------------- sign-in and reading

    /** trans/addCheckInScore: once a day; the reward for the streak so far (the 7th on from day 7). */
    Object checkIn(Req r) {
        Account a = s.requireUser(r);
        if (Store.signedToday(a)) {
            throw ApiError.bad("今日已签到");
        }
        int before = Store.attendanceDay(a);
        List<Integer> rewards = s.seed.signInRewards;
        int score = rewards.get(Math.min(before, rewards.size() - 1));
        s.credit(a, Store.TB, BigDecimal.valueOf(score), "ATTENDANCE");
        a.streak = before + 1;
        a.lastSignIn = LocalDate.now();
        return obj("score", score, "attendanceDay", a.streak);
    }

    /** trans/readRepeat: postId → {"flag": true while this user has not been rewarded for it}. */
    Object readRepeat(Req r) {
        Account a = s.requireUser(r);
        String postId = post(r);
        return obj("flag", !a.readRewarded.contains(postId));
    }

    /** trans/addpostscore: postId → {"score": N}, once per user and post. */
    Object addPostScore(Req r) {
        Account a = s.requireUser(r);
        String postId = post(r);
        if (a.readRewarded.contains(postId)) {
            throw ApiError.bad("该资讯已领取过阅读奖励");
        }
        a.readRewarded.add(postId);
        int score = s.seed.points.reading;
        s.credit(a, Store.TB, BigDecimal.valueOf(score), "READ");
        return obj("score", score);
    }

    private String post(Req r) {
        String postId = r.need("postId", "参数错误");
        if (!s.news.containsKey(postId)) {
            throw new ApiError(404, "资讯不存在");
        }
        return postId;
    }
}
