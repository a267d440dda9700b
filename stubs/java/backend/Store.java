// Stands in for the app's backend service: its state, all in memory (accounts, sessions, codes,
// news, comments, ads, wallets and their logs), starting from the operator's seed file.
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Download;
import backend.BackendServer.Req;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String TB = "TB";
    static final String MSG_EXPIRED = "登录已过期，请重新登录";

    static final long CAPTCHA_MINUTES = 5;
    static final long CODE_MINUTES = 10;
    static final long SESSION_DAYS = 30;

    final SecureRandom random = new SecureRandom();
    final Seed seed;
    String baseUrl = "";

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Captcha> captchas = new HashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, Code> mailCodes = new HashMap<>();
    // what was last sent, kept for the test accessors even after a code is used
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, String> lastMail = new HashMap<>();
    final Map<String, String> captchaTexts = new HashMap<>();
    String lastCaptchaToken;

    final Map<String, News> news = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final Map<String, Ad> ads = new LinkedHashMap<>();
    final Map<String, AdReply> adReplies = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    Store(Seed seed) {
        this.seed = seed;
        for (SeedNews n : seed.news) {
            News item = new News();
            item.seed = n;
            news.put(n.id, item);
        }
    }

    static Seed loadSeed() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- ids, time, urls

    String newId(String prefix) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 24; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    static String format(LocalDateTime t) {
        return t == null ? "" : TIME.format(t);
    }

    /** A seed path such as /commune/static/x.png made absolute on this server. */
    String url(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return path.startsWith("/") ? baseUrl + path : path;
    }

    /** A BigDecimal without trailing zeros, printed plainly by Gson (10, 0.5). */
    static BigDecimal num(BigDecimal v) {
        if (v == null || v.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(v.stripTrailingZeros().toPlainString());
    }

    // ---------------------------------------------------------------- accounts and sessions

    Account byLogin(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (name.equals(a.loginName) || name.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.loginName)) {
                return a;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    Account byRecommendedCode(String code) {
        for (Account a : accounts.values()) {
            if (code.equalsIgnoreCase(a.recommendedCode)) {
                return a;
            }
        }
        return null;
    }

    String issueToken(Account a) {
        String token = newId("TK");
        Session s = new Session();
        s.userId = a.userId;
        s.expires = now().plusDays(SESSION_DAYS);
        sessions.put(token, s);
        return token;
    }

    /** The account named by the form's userId and token; 401 when absent, unknown or expired. */
    Account requireUser(Req req) {
        String userId = req.str("userId");
        String token = req.str("token");
        if (userId.isEmpty() || token.isEmpty()) {
            throw new ApiError(401, "请先登录");
        }
        Session s = sessions.get(token);
        if (s == null || !s.userId.equals(userId)) {
            throw new ApiError(401, MSG_EXPIRED);
        }
        if (s.expires.isBefore(now())) {
            sessions.remove(token);
            throw new ApiError(401, MSG_EXPIRED);
        }
        Account a = accounts.get(userId);
        if (a == null) {
            throw new ApiError(401, MSG_EXPIRED);
        }
        return a;
    }

    /** The name others see: nick name, else phone, else mail. */
    static String displayName(Account a) {
        if (a == null) {
            return "";
        }
        if (!a.nickName.isEmpty()) {
            return a.nickName;
        }
        return a.loginName.isEmpty() ? a.email : a.loginName;
    }

    /** The sign-in streak as the user sees it today (0 once a day was missed). */
    static int attendanceDay(Account a) {
        if (a.lastSignIn == null) {
            return 0;
        }
        LocalDate today = LocalDate.now();
        if (a.lastSignIn.equals(today) || a.lastSignIn.equals(today.minusDays(1))) {
            return a.streak;
        }
        return 0;
    }

    static boolean signedToday(Account a) {
        return LocalDate.now().equals(a.lastSignIn);
    }

    // ---------------------------------------------------------------- codes

    /** Checks an image code against its token; the captcha is spent by any attempt. */
    void checkCaptcha(String token, String text) {
        if (text == null || text.trim().isEmpty()) {
            throw ApiError.bad("请输入图形验证码");
        }
        Captcha c = token == null ? null : captchas.remove(token);
        if (c == null || c.expires.isBefore(now())) {
            throw ApiError.bad("图形验证码已失效，请重新获取");
        }
        if (!c.text.equalsIgnoreCase(text.trim())) {
            throw ApiError.bad("图形验证码错误");
        }
    }

    /** Checks an SMS code for this mobile; spent on success. */
    void checkSms(String mobile, String code) {
        checkCode(smsCodes, mobile, null, code);
    }

    /** Checks a mail code for this address and its emailToken; spent on success. */
    void checkMail(String email, String emailToken, String code) {
        checkCode(mailCodes, email.toLowerCase(), emailToken == null ? "" : emailToken, code);
    }

    private void checkCode(Map<String, Code> codes, String key, String emailToken, String code) {
        if (code == null || code.trim().isEmpty()) {
            throw ApiError.bad("请输入验证码");
        }
        Code c = codes.get(key);
        if (c == null) {
            throw ApiError.bad("请先获取验证码");
        }
        if (c.expires.isBefore(now())) {
            codes.remove(key);
            throw ApiError.bad("验证码已过期，请重新获取");
        }
        if (emailToken != null && !emailToken.equals(c.emailToken)) {
            throw ApiError.bad("邮箱验证码已失效，请重新获取");
        }
        if (!c.code.equals(code.trim())) {
            throw ApiError.bad("验证码错误");
        }
        codes.remove(key);
    }

    // ---------------------------------------------------------------- money

    Balance balance(Account a, String coin) {
        Balance b = a.balances.get(coin);
        if (b == null) {
            b = new Balance();
            a.balances.put(coin, b);
        }
        return b;
    }

    void credit(Account a, String coin, BigDecimal amount, String transType) {
        balance(a, coin).available = balance(a, coin).available.add(amount);
        log(a, coin, amount, transType);
    }

    /** Takes an amount the caller has checked is available. */
    void debit(Account a, String coin, BigDecimal amount, String transType) {
        balance(a, coin).available = balance(a, coin).available.subtract(amount);
        log(a, coin, amount.negate(), transType);
    }

    void freeze(Account a, String coin, BigDecimal amount) {
        Balance b = balance(a, coin);
        b.available = b.available.subtract(amount);
        b.block = b.block.add(amount);
    }

    void unfreeze(Account a, String coin, BigDecimal amount) {
        Balance b = balance(a, coin);
        b.block = b.block.subtract(amount);
        b.available = b.available.add(amount);
    }

    /** Pays out of frozen money. */
    void debitFrozen(Account a, String coin, BigDecimal amount, String transType) {
        Balance b = balance(a, coin);
        b.block = b.block.subtract(amount);
        log(a, coin, amount.negate(), transType);
    }

    private void log(Account a, String coin, BigDecimal amount, String transType) {
        LogEntry e = new LogEntry();
        e.transLogId = newId("TL");
        e.subAccountType = coin;
        e.transAmount = amount;
        e.transType = transType;
        e.createTime = now();
        a.log.add(e);
    }

    String purseAddress(Account a, String coin) {
        String addr = a.purseAddresses.get(coin);
        if (addr == null) {
            addr = "0x" + newId("").substring(0, 24) + newId("").substring(0, 16);
            a.purseAddresses.put(coin, addr);
        }
        return addr;
    }

    /** The invitation link: a page that shows the code to register with. */
    String inviteUrl(String code) {
        return baseUrl + "/commune/invite/" + code;
    }

    /** The QR code of the invitation link. */
    String inviteQrcodeUrl(String code) {
        return baseUrl + "/commune/qrcode/invite/" + code + ".png";
    }

    // ---------------------------------------------------------------- GET downloads

    Download download(String path) {
        if (path.startsWith("apk/download/")) {
            String name = path.substring("apk/download/".length());
            if (seed.version.apkUrl.endsWith("/" + name)) {
                byte[] bytes = ("placeholder package " + seed.version.newVersion).getBytes(StandardCharsets.UTF_8);
                return new Download("application/vnd.android.package-archive", bytes);
            }
            return null;
        }
        if (path.startsWith("upload/")) {
            String rest = path.substring("upload/".length());
            int slash = rest.indexOf('/');
            Upload u = uploads.get(slash < 0 ? rest : rest.substring(0, slash));
            return u == null ? null : new Download(u.contentType, u.data);
        }
        if (path.startsWith("static/") && path.endsWith(".png")) {
            return new Download("image/png", picture(path));
        }
        if (path.startsWith("qrcode/invite/") && path.endsWith(".png")) {
            String code = path.substring("qrcode/invite/".length(), path.length() - ".png".length());
            return byRecommendedCode(code) == null ? null : new Download("image/png", Images.qrCode(inviteUrl(code)));
        }
        if (path.startsWith("qrcode/purse/") && path.endsWith(".png")) {
            String[] userAndCoin = path.substring("qrcode/purse/".length(), path.length() - ".png".length()).split("/");
            Account a = userAndCoin.length == 2 ? accounts.get(userAndCoin[0]) : null;
            if (a == null || !seed.purseCoins.contains(userAndCoin[1])) {
                return null;
            }
            return new Download("image/png", Images.qrCode(purseAddress(a, userAndCoin[1])));
        }
        if (path.startsWith("invite/")) {
            String code = path.substring("invite/".length());
            if (byRecommendedCode(code) == null && !code.equalsIgnoreCase(seed.defaultRecommendedCode)) {
                return null;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>注册邀请</title></head><body>"
                    + "<h3>注册时填写邀请码：" + code + "</h3></body></html>";
            return new Download("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private byte[] picture(String path) {
        byte[] png = pictures.get(path);
        if (png == null) {
            png = Images.tile(path);
            pictures.put(path, png);
        }
        return png;
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- state types

    static final class Account {
        String userId;
        String loginName = "";      // the phone number; "" for accounts made by mail
        String email = "";
        String passwordHash;
        String nickName = "";
        String userIcon = "";
        String recommendedCode;
        String inviterId;
        LocalDateTime createTime;
        String paymentPasswordHash;
        int validate;               // 0 none, 1 primary, 2 advanced under review, 3 advanced passed
        String realName;
        String idNo;
        boolean authRewarded;
        String authFront;
        String authBack;
        String authPic;
        String authMethod;          // P, PAG, M, EAG
        String loginMethod = "P";   // P, G, PAG
        String googleKey = "";
        String pendingGoogleKey;
        int vipLevel;
        int streak;
        LocalDate lastSignIn;
        final Map<String, Balance> balances = new LinkedHashMap<>();
        final Map<String, String> purseAddresses = new HashMap<>();
        final List<LogEntry> log = new ArrayList<>();
        final Set<String> readRewarded = new HashSet<>();
    }

    static final class Balance {
        BigDecimal available = BigDecimal.ZERO;
        BigDecimal block = BigDecimal.ZERO;

        BigDecimal total() {
            return available.add(block);
        }
    }

    static final class LogEntry {
        String transLogId;
        String subAccountType;
        BigDecimal transAmount;
        String transType;
        LocalDateTime createTime;
    }

    static final class Session {
        String userId;
        LocalDateTime expires;
    }

    static final class Captcha {
        String text;
        LocalDateTime expires;
    }

    static final class Code {
        String code;
        String emailToken;
        String type;
        LocalDateTime expires;
    }

    static final class News {
        SeedNews seed;
        final Set<String> likedBy = new HashSet<>();
    }

    static final class Comment {
        String commentId;
        String newsId;
        String userId;
        String content;
        LocalDateTime createTime;
        final Set<String> likedBy = new HashSet<>();
    }

    static final class Reply {
        String replayId;
        String commentId;
        String parentId;            // the reply answered; null for a reply to the comment
        String userId;
        String reUserId;
        String content;
        LocalDateTime createTime;
    }

    static final class Ad {
        String adId;
        String newsId;
        String userId;
        String content;
        BigDecimal price;
        BigDecimal totalPrice;
        BigDecimal lastPrice;
        int status;                 // 1 shown, 0 taken down
        LocalDateTime createTime;
        final Set<String> paidUsers = new HashSet<>();
    }

    static final class AdReply {
        String replayId;
        String adId;
        String userId;
        String reUserId;
        String content;
        BigDecimal reward;
        LocalDateTime createTime;
    }

    static final class Report {
        String userId;
        String typeId;
        String commentTypeEnum;
        String reportTypeEnum;
        LocalDateTime createTime;
    }

    static final class Upload {
        String contentType;
        byte[] data;
    }

    // ---------------------------------------------------------------- the seed file

    static final class Seed {
        List<SeedCategory> categories;
        List<SeedNews> news;
        List<SeedNotice> notices;
        List<SeedExchange> exchanges;
        List<SeedCoin> coins;
        List<SeedTag> tags;
        List<SeedTicker> tickers;
        SeedVersion version;
        BigDecimal tbToBctRate;
        SeedPoints points;
        List<Integer> signInRewards;
        List<String> purseCoins;
        String defaultRecommendedCode;
    }

    static final class SeedCategory {
        String catId;
        String catName;
    }

    static final class SeedNews {
        String id;
        String catId;
        String title;
        String excerpt;
        String author;
        String editor;
        String createTime;
        String img;
        String detail;
    }

    static final class SeedNotice {
        String noticeId;
        String noticeType;
        String title;
        String content;
        String publishTime;
        String publisher;
    }

    static final class SeedExchange {
        String id;
        String name;
        String logo;
    }

    static final class SeedCoin {
        String code;
        String name;
        String img;
        String introduction;
        String baseInfo;
    }

    static final class SeedTag {
        String tag;
        String tagType;
        String uri;
    }

    static final class SeedTicker {
        String exchange;
        String coin;
        String quote;
        List<BigDecimal> prices;
    }

    static final class SeedVersion {
        int versionCode;
        String newVersion;
        String apkUrl;
        String content;
    }

    static final class SeedPoints {
        int registration;
        int reading;
        int certification;
        int invite;
        int invite2;
    }
}
