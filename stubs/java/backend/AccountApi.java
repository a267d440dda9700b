// Stands in for the app's backend service: accounts and security (captcha, SMS and mail codes,
// register, login, passwords, phone and mail, Google authenticator, real-name certification).
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.Store.Account;
import backend.Store.Captcha;
import backend.Store.Code;
import backend.Store.Session;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountApi {

    static final String REGTYPE_PHONE = "phone";
    static final String REGTYPE_MAIL = "mail";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,15}(·[\\u4e00-\\u9fa5]{1,15})?$");
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final Store s;

    AccountApi(Store store) {
        this.s = store;
    }

    // ---------------------------------------------------------------- codes

    /** user/getCaptcha: {"captcha": bare base64 PNG, "captchaToken"}. */
    Object getCaptcha(Req r) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(Images.CAPTCHA_CHARS.charAt(s.random.nextInt(Images.CAPTCHA_CHARS.length())));
        }
        String token = s.newId("CP");
        Captcha c = new Captcha();
        c.text = text.toString();
        c.expires = Store.now().plusMinutes(Store.CAPTCHA_MINUTES);
        s.captchas.put(token, c);
        s.captchaTexts.put(token, c.text);
        s.lastCaptchaToken = token;
        System.out.println("[backend] captcha " + token + ": " + c.text);
        String image = Base64.getEncoder().encodeToString(Images.captcha(c.text, s.random));
        return obj("captcha", image, "captchaToken", token);
    }

    /** user/checkCaptcha: captcha, captchaToken; the captcha is spent as by any other use. */
    Object checkCaptcha(Req r) {
        s.checkCaptcha(r.params.get("captchaToken"), r.params.get("captcha"));
        return true;
    }

    /** user/checksmscode: loginName, smsCode; a right code stays for the step it was sent for. */
    Object checkSmsCode(Req r) {
        String name = r.str("loginName").trim();
        Code sent = s.smsCodes.get(name);
        s.checkSms(name, r.str("smsCode"));
        s.smsCodes.put(name, sent);
        return true;
    }

    /** auth/getsmscode: mobile, captcha, capttoken, smsTypeEnum. */
    Object getSmsCode(Req r) {
        String mobile = r.need("mobile", "请输入手机号码");
        if (!MOBILE.matcher(mobile).matches()) {
            throw ApiError.bad("手机号格式不正确");
        }
        s.checkCaptcha(r.params.get("capttoken"), r.params.get("captcha"));
        Code c = new Code();
        c.code = s.digits(6);
        c.type = r.str("smsTypeEnum");
        c.expires = Store.now().plusMinutes(Store.CODE_MINUTES);
        s.smsCodes.put(mobile, c);
        s.lastSms.put(mobile, c.code);
        // No SMS is sent here: the code is only printed to the console and kept in `lastSms`,
        // whereas the service this stub imitates sends the code to the phone by SMS.
        System.out.println("[backend] SMS code for " + mobile + " (" + c.type + "): " + c.code);
        return true;
    }

    /** user/sendMailCode: email, captcha, captchaToken → {"token": emailToken}. */
    Object sendMailCode(Req r) {
        String email = r.need("email", "请输入邮箱地址");
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.bad("邮箱格式不正确");
        }
        s.checkCaptcha(r.params.get("captchaToken"), r.params.get("captcha"));
        Code c = new Code();
        c.code = s.digits(6);
        c.emailToken = s.newId("ET");
        c.expires = Store.now().plusMinutes(Store.CODE_MINUTES);
        s.mailCodes.put(email.toLowerCase(), c);
        s.lastMail.put(email, c.code);
        // No mail is sent here: the code is only printed to the console and kept in `lastMail`,
        // whereas the service this stub imitates mails the code to the address.
        System.out.println("[backend] mail code for " + email + ": " + c.code);
        return obj("token", c.emailToken);
    }

    // ---------------------------------------------------------------- register and login

    /** auth/register: loginName, password, smsCode, Regtype, emailToken, recommendedCode. */
    Object register(Req r) {
        String regtype = r.str("Regtype");
        String name = r.str("loginName").trim();
        String password = r.str("password");
        if (REGTYPE_PHONE.equals(regtype)) {
            if (!MOBILE.matcher(name).matches()) {
                throw ApiError.bad("手机号格式不正确");
            }
            if (s.byPhone(name) != null) {
                throw ApiError.bad("该手机号已注册");
            }
        } else if (REGTYPE_MAIL.equals(regtype)) {
            if (!EMAIL.matcher(name).matches()) {
                throw ApiError.bad("邮箱格式不正确");
            }
            if (s.byEmail(name) != null) {
                throw ApiError.bad("该邮箱已注册");
            }
        } else {
            throw ApiError.bad("参数错误");
        }
        if (password.isEmpty()) {
            throw ApiError.bad("请输入密码");
        }
        String code = r.str("recommendedCode").trim();
        Account inviter = null;
        if (!code.isEmpty() && !code.equalsIgnoreCase(s.seed.defaultRecommendedCode)) {
            inviter = s.byRecommendedCode(code);
            if (inviter == null) {
                throw ApiError.bad("邀请码不存在");
            }
        }
        if (REGTYPE_PHONE.equals(regtype)) {
            s.checkSms(name, r.str("smsCode"));
        } else {
            // the mail code travels as smsCode, beside the emailToken sendMailCode gave
            s.checkMail(name, r.str("emailToken"), r.str("smsCode"));
        }

        Account a = new Account();
        a.userId = s.newId("UI");
        if (REGTYPE_PHONE.equals(regtype)) {
            a.loginName = name;
            a.authMethod = "P";
        } else {
            a.email = name;
            a.authMethod = "M";
        }
        a.passwordHash = password;
        a.recommendedCode = newRecommendedCode();
        a.createTime = Store.now();
        a.inviterId = inviter == null ? null : inviter.userId;
        s.balance(a, Store.TB);
        for (String coin : s.seed.purseCoins) {
            s.balance(a, coin);
        }
        s.accounts.put(a.userId, a);

        Store.SeedPoints p = s.seed.points;
        s.credit(a, Store.TB, BigDecimal.valueOf(p.registration), "REGISTERED");
        if (inviter != null) {
            s.credit(inviter, Store.TB, BigDecimal.valueOf(p.invite), "RECOMMEND1");
            Account second = inviter.inviterId == null ? null : s.accounts.get(inviter.inviterId);
            if (second != null) {
                s.credit(second, Store.TB, BigDecimal.valueOf(p.invite2), "RECOMMEND2");
            }
        }
        return loginBean(a, s.issueToken(a));
    }

    private String newRecommendedCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(Images.CAPTCHA_CHARS.charAt(s.random.nextInt(Images.CAPTCHA_CHARS.length())));
            }
            String code = sb.toString();
            if (s.byRecommendedCode(code) == null && !code.equalsIgnoreCase(s.seed.defaultRecommendedCode)) {
                return code;
            }
        }
    }

    /** auth/user/login: loginName (phone or mail), password hash. */
    Object login(Req r) {
        String name = r.need("loginName", "请输入手机号或邮箱");
        String password = r.str("password");
        if (password.isEmpty()) {
            throw ApiError.bad("请输入密码");
        }
        Account a = s.byLogin(name);
        if (a == null) {
            throw ApiError.bad("账号不存在");
        }
        if (!a.passwordHash.equals(password)) {
            throw ApiError.bad("密码错误");
        }
        return loginBean(a, s.issueToken(a));
    }

    /** auth/autologin: userId, token; the session is extended and its token kept. */
    Object autoLogin(Req r) {
        Account a = s.requireUser(r);
        Session session = s.sessions.get(r.str("token"));
        session.expires = Store.now().plusDays(Store.SESSION_DAYS);
        return loginBean(a, r.str("token"));
    }

    /** user/query: the same fields as login. */
    Object query(Req r) {
        Account a = s.requireUser(r);
        return loginBean(a, r.str("token"));
    }

    Map<String, Object> loginBean(Account a, String token) {
        String qr = s.inviteQrcodeUrl(a.recommendedCode);
        return obj("token", token,
                "userId", a.userId,
                "loginName", a.loginName,
                "email", a.email,
                "nickName", a.nickName,
                "userIcon", a.userIcon,
                "attendanceDay", Store.attendanceDay(a),
                "attendanceScore", s.seed.signInRewards,
                "attendanceStatus", Store.signedToday(a),
                "recommendedCode", a.recommendedCode,
                "recommendedQrCode", qr,
                "paymentPasswordStatus", a.paymentPasswordHash == null ? "false" : "true",
                "validate", a.validate,
                "authMethod", a.authMethod,
                "loginMethod", a.loginMethod,
                "googleAuthkey", a.googleKey,
                "vipLevel", a.vipLevel,
                "createTime", Store.format(a.createTime));
    }

    // ---------------------------------------------------------------- profile and passwords

    /** user/update: nickName and/or userIcon (loginName changes go through user/updatePhone). */
    Object update(Req r) {
        Account a = s.requireUser(r);
        String nick = r.str("nickName").trim();
        String icon = r.str("userIcon").trim();
        if (nick.isEmpty() && icon.isEmpty()) {
            throw ApiError.bad("没有需要修改的内容");
        }
        if (nick.length() > 20) {
            throw ApiError.bad("昵称不能超过20个字");
        }
        if (!icon.isEmpty() && !icon.startsWith("http://") && !icon.startsWith("https://")) {
            throw ApiError.bad("头像地址无效");
        }
        if (!nick.isEmpty()) {
            a.nickName = nick;
        }
        if (!icon.isEmpty()) {
            a.userIcon = icon;
        }
        return true;
    }

    /** user/resetPassword: loginName, password, smsCode, Regtype, emailToken. */
    Object resetPassword(Req r) {
        String regtype = r.str("Regtype");
        String name = r.need("loginName", "请输入手机号或邮箱");
        String password = r.str("password");
        Account a;
        if (REGTYPE_PHONE.equals(regtype)) {
            a = s.byPhone(name);
        } else if (REGTYPE_MAIL.equals(regtype)) {
            a = s.byEmail(name);
        } else {
            throw ApiError.bad("参数错误");
        }
        if (a == null) {
            throw ApiError.bad("账号不存在");
        }
        if (password.isEmpty()) {
            throw ApiError.bad("请输入新密码");
        }
        if (REGTYPE_PHONE.equals(regtype)) {
            s.checkSms(name, r.str("smsCode"));
        } else {
            s.checkMail(name, r.str("emailToken"), r.str("smsCode"));
        }
        a.passwordHash = password;
        return true;
    }

    /** user/updatePassword: oldPassword, newPassword, smsCode or mailCode+emailToken, googleAuthCode. */
    Object updatePassword(Req r) {
        Account a = s.requireUser(r);
        String oldPwd = r.need("oldPassword", "请输入旧密码");
        String newPwd = r.need("newPassword", "请输入新密码");
        if (!a.passwordHash.equals(oldPwd)) {
            throw ApiError.bad("原密码错误");
        }
        checkGoogleIfNeeded(a, r);
        checkOwnCode(a, r);
        a.passwordHash = newPwd;
        return true;
    }

    /** user/setPaymentPassword: paymentPassword, smsCode (sent to the account's phone). */
    Object setPaymentPassword(Req r) {
        Account a = s.requireUser(r);
        if (a.paymentPasswordHash != null) {
            throw ApiError.bad("资金密码已设置");
        }
        String pwd = r.need("paymentPassword", "请输入资金密码");
        if (a.loginName.isEmpty()) {
            throw ApiError.bad("请先绑定手机号");
        }
        s.checkSms(a.loginName, r.str("smsCode"));
        a.paymentPasswordHash = pwd;
        return true;
    }

    /** user/updatePaymentPassword: oldPaymentPassword, newPaymentPassword, codes as updatePassword. */
    Object updatePaymentPassword(Req r) {
        Account a = s.requireUser(r);
        if (a.paymentPasswordHash == null) {
            throw ApiError.bad("请先设置资金密码");
        }
        String oldPwd = r.need("oldPaymentPassword", "请输入原资金密码");
        String newPwd = r.need("newPaymentPassword", "请输入新资金密码");
        if (!a.paymentPasswordHash.equals(oldPwd)) {
            throw ApiError.bad("原资金密码错误");
        }
        checkGoogleIfNeeded(a, r);
        checkOwnCode(a, r);
        a.paymentPasswordHash = newPwd;
        return true;
    }

    /** user/updatePhone: loginName (the new phone), paymentPassword, smsCode (sent to it), googleAuthCode. */
    Object updatePhone(Req r) {
        Account a = s.requireUser(r);
        String phone = r.need("loginName", "请输入手机号码");
        if (!MOBILE.matcher(phone).matches()) {
            throw ApiError.bad("手机号格式不正确");
        }
        if (phone.equals(a.loginName)) {
            throw ApiError.bad("新手机号不能与原手机号相同");
        }
        if (s.byPhone(phone) != null) {
            throw ApiError.bad("该手机号已注册");
        }
        checkPaymentPassword(a, r.str("paymentPassword"));
        checkGoogleIfNeeded(a, r);
        s.checkSms(phone, r.str("smsCode"));
        a.loginName = phone;
        return true;
    }

    /** user/bindMail: email, emailToken, mailCode (sent to it), paymentPassword, googleAuthCode. */
    Object bindMail(Req r) {
        Account a = s.requireUser(r);
        String email = r.need("email", "请输入邮箱地址");
        if (!EMAIL.matcher(email).matches()) {
            throw ApiError.bad("邮箱格式不正确");
        }
        Account owner = s.byEmail(email);
        if (owner != null && owner != a) {
            throw ApiError.bad("该邮箱已被使用");
        }
        checkPaymentPassword(a, r.str("paymentPassword"));
        checkGoogleIfNeeded(a, r);
        s.checkMail(email, r.str("emailToken"), r.str("mailCode"));
        a.email = email;
        return true;
    }

    private void checkPaymentPassword(Account a, String pwd) {
        if (a.paymentPasswordHash == null) {
            throw ApiError.bad("请先设置资金密码");
        }
        if (pwd.isEmpty()) {
            throw ApiError.bad("请输入资金密码");
        }
        if (!a.paymentPasswordHash.equals(pwd)) {
            throw ApiError.bad("资金密码错误");
        }
    }

    /** The SMS code for the account's phone, or else the mail code for its address. */
    private void checkOwnCode(Account a, Req r) {
        String sms = r.str("smsCode").trim();
        String mail = r.str("mailCode").trim();
        if (!sms.isEmpty()) {
            if (a.loginName.isEmpty()) {
                throw ApiError.bad("未绑定手机号");
            }
            s.checkSms(a.loginName, sms);
        } else if (!mail.isEmpty()) {
            if (a.email.isEmpty()) {
                throw ApiError.bad("未绑定邮箱");
            }
            s.checkMail(a.email, r.str("emailToken"), mail);
        } else {
            throw ApiError.bad("请输入验证码");
        }
    }

    private void checkGoogleIfNeeded(Account a, Req r) {
        if (a.googleKey.isEmpty() || !("PAG".equals(a.authMethod) || "EAG".equals(a.authMethod))) {
            return;
        }
        String code = r.str("googleAuthCode").trim();
        if (code.isEmpty()) {
            throw ApiError.bad("请输入谷歌验证码");
        }
        if (!totpMatches(a.googleKey, code)) {
            throw ApiError.bad("谷歌验证码错误");
        }
    }

    // ---------------------------------------------------------------- verification methods

    /** auth/updateLoginMethod: login_method (P, G, PAG), auth_method (P, PAG, M, EAG). */
    Object updateLoginMethod(Req r) {
        Account a = s.requireUser(r);
        String login = r.str("login_method");
        String auth = r.str("auth_method");
        if (!("P".equals(login) || "G".equals(login) || "PAG".equals(login))) {
            throw ApiError.bad("登录验证方式无效");
        }
        if (!("P".equals(auth) || "PAG".equals(auth) || "M".equals(auth) || "EAG".equals(auth))) {
            throw ApiError.bad("安全验证方式无效");
        }
        boolean needsGoogle = !"P".equals(login) || "PAG".equals(auth) || "EAG".equals(auth);
        if (needsGoogle && a.googleKey.isEmpty()) {
            throw ApiError.bad("请先绑定谷歌验证器");
        }
        a.loginMethod = login;
        a.authMethod = auth;
        return true;
    }

    /** auth/googleAuthKey: a new base32 secret, bound later by googleAuthCheck. */
    Object googleAuthKey(Req r) {
        Account a = s.requireUser(r);
        if (!a.googleKey.isEmpty()) {
            throw ApiError.bad("已绑定谷歌验证器");
        }
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(BASE32.charAt(s.random.nextInt(32)));
        }
        a.pendingGoogleKey = key.toString();
        return obj("key", a.pendingGoogleKey);
    }

    /** auth/googleAuthCheck: smsCode or mailCode+emailToken, googleAuthCode for the new secret. */
    Object googleAuthCheck(Req r) {
        Account a = s.requireUser(r);
        if (!a.googleKey.isEmpty()) {
            throw ApiError.bad("已绑定谷歌验证器");
        }
        if (a.pendingGoogleKey == null) {
            throw ApiError.bad("请先获取谷歌密钥");
        }
        String code = r.need("googleAuthCode", "请输入谷歌验证码");
        if (!totpMatches(a.pendingGoogleKey, code)) {
            throw ApiError.bad("谷歌验证码错误");
        }
        checkOwnCode(a, r);
        a.googleKey = a.pendingGoogleKey;
        a.pendingGoogleKey = null;
        return obj("key", a.googleKey);
    }

    /** auth/deleteGoogleAuth: unbinds, and drops Google from the verification methods. */
    Object deleteGoogleAuth(Req r) {
        Account a = s.requireUser(r);
        if (a.googleKey.isEmpty()) {
            throw ApiError.bad("未绑定谷歌验证器");
        }
        a.googleKey = "";
        a.loginMethod = "P";
        if ("PAG".equals(a.authMethod)) {
            a.authMethod = "P";
        } else if ("EAG".equals(a.authMethod)) {
            a.authMethod = "M";
        }
        return true;
    }

    /** RFC 6238: HMAC-SHA1, 30 s steps, 6 digits; the step before and after count too. */
    static boolean totpMatches(String base32Secret, String code) {
        long step = System.currentTimeMillis() / 30000L;
        for (long i = step - 1; i <= step + 1; i++) {
            if (totp(base32Secret, i).equals(code.trim())) {
                return true;
            }
        }
        return false;
    }

    static String totp(String base32Secret, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(base32Decode(base32Secret), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int off = h[h.length - 1] & 0x0f;
            int bin = ((h[off] & 0x7f) << 24) | ((h[off + 1] & 0xff) << 16) | ((h[off + 2] & 0xff) << 8) | (h[off + 3] & 0xff);
            return String.format("%06d", bin % 1000000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] base32Decode(String text) {
        String t = text.replace("=", "").toUpperCase();
        byte[] out = new byte[t.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int n = 0;
        for (char c : t.toCharArray()) {
            buffer = (buffer << 5) | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- certification

    /** auth/userAuth: 0 none, 1 primary, 2 advanced under review, 3 advanced passed. */
    Object userAuth(Req r) {
        return s.requireUser(r).validate;
    }

    /** auth/userAuthenticate: name, idNo → {"status":"01"|"204"|"205","msg","score"}. */
    Object userAuthenticate(Req r) {
        Account a = s.requireUser(r);
        String name = r.str("name").trim();
        String idNo = r.str("idNo").trim().toUpperCase();
        if (a.validate > 0) {
            return obj("status", "205", "msg", "您已完成实名认证", "score", 0);
        }
        if (!NAME.matcher(name).matches()) {
            return obj("status", "204", "msg", "请输入正确的姓名", "score", 0);
        }
        if (!validIdNo(idNo)) {
            return obj("status", "204", "msg", "身份证号码格式不正确", "score", 0);
        }
        for (Account other : s.accounts.values()) {
            if (other != a && idNo.equals(other.idNo)) {
                return obj("status", "204", "msg", "该身份证已被其他账号认证", "score", 0);
            }
        }
        a.realName = name;
        a.idNo = idNo;
        a.validate = 1;
        int score = 0;
        if (!a.authRewarded) {
            a.authRewarded = true;
            score = s.seed.points.certification;
            // BillAdapter has no type for certification; the registration type is the nearest
            s.credit(a, Store.TB, BigDecimal.valueOf(score), "REGISTERED");
        }
        return obj("status", "01", "msg", "认证成功", "score", score);
    }

    /** 18 characters: 17 digits and a check digit or X, a real birth date, the GB 11643 checksum. */
    static boolean validIdNo(String id) {
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** auth/updateUserAuth: front, back, userPic (uploaded image URLs) → under review (2). */
    Object updateUserAuth(Req r) {
        Account a = s.requireUser(r);
        if (a.validate == 0) {
            throw ApiError.bad("请先完成实名认证");
        }
        if (a.validate == 2) {
            throw ApiError.bad("高级认证审核中，请耐心等待");
        }
        if (a.validate == 3) {
            throw ApiError.bad("您已通过高级认证");
        }
        String front = r.str("front").trim();
        String back = r.str("back").trim();
        String pic = r.str("userPic").trim();
        if (front.isEmpty() || back.isEmpty() || pic.isEmpty()) {
            throw ApiError.bad("请上传完整的认证照片");
        }
        a.authFront = front;
        a.authBack = back;
        a.authPic = pic;
        a.validate = 2;
        return true;
    }
}
