package stubs.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StubData;
import stubs.StubData.AcaOneAccount;
import stubs.StubData.User;
import stubs.web.WebServer.Request;

import static stubs.web.AcaOneApi.done;
import static stubs.web.AcaOneApi.refused;
import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, ACA ONE family, account paths (/api/Account/...): text-message
 * codes (SmsAuthReq, SmsAuthCheck) by purpose (reqType "" sign-up, ID find id, PW reset password,
 * AUTH a phone of the account), sign-up, password reset and change, name and phone change, dormant
 * account wake and withdrawal. The accounts live in the users of the data: a created account can log
 * in, a changed password is the one that works, a withdrawn account is gone.
 */
class AcaOneAccountApi {
    static final int ERR_PARAM = 100, ERR_DUP = 301, ERR_NOT_FOUND = 302;
    private final WebServer web;
    private final AcaOneApi acaOne;
    /** text-message codes by authId */
    private final Map<String, Auth> auths = new ConcurrentHashMap<>();

    private static class Auth {
        String phone, code, reqType, reqData;
        boolean confirmed;
    }

    AcaOneAccountApi(WebServer web, AcaOneApi acaOne) {
        this.web = web;
        this.acaOne = acaOne;
        web.on("/api/Account/SmsAuthReq", this::smsRequest);
        web.on("/api/Account/SmsAuthCheck", this::smsCheck);
        web.on("/api/Account/CreateOneUser", this::create);
        web.on("/api/Account/SmsAuthSetPW", this::resetPassword);
        web.on("/api/Account/ChangePW", this::changePassword);
        web.on("/api/Account/ChangeUserName", this::changeName);
        web.on("/api/Account/SmsAuthSetHandPhone", this::changePhone);
        web.on("/api/Account/WakeSleep", this::wake);
        web.on("/api/Account/DeleteUser", this::delete);
    }

    /** The account holder with that ACA ONE id and phone, or null. */
    private User holder(String loginId, String phone) {
        User user = web.data().userByAcaOne(loginId);
        return user != null && user.phone.equals(phone) ? user : null;
    }

    private User byPhone(String phone, boolean withAcaOne) {
        for (User user : web.data().users) {
            if (user.phone.equals(phone) && (user.acaOne != null) == withAcaOne) {
                return user;
            }
        }
        return null;
    }

    /** Sends a code; to find an id (name) or reset a password (id) the account must have that phone. */
    private Object smsRequest(Request r) {
        String phone = r.get("handPhone");
        String type = r.get("reqType");
        if (!phone.matches("01\\d{8,9}")) {
            return refused(ERR_PARAM, "휴대폰 번호가 올바르지 않습니다.");
        }
        if (type.equals("ID")) {
            User user = byPhone(phone, true);
            if (user == null || !user.name.equals(r.get("reqData"))) {
                return refused(ERR_NOT_FOUND, "가입된 아이디가 없습니다.");
            }
        } else if (type.equals("PW") && holder(r.get("reqData"), phone) == null) {
            return refused(ERR_NOT_FOUND, "가입된 아이디가 없습니다.");
        }
        Auth auth = new Auth();
        auth.phone = phone;
        auth.reqType = type;
        auth.reqData = r.get("reqData");
        auth.code = web.sendSms(phone, 6);
        String authId = web.newToken();
        auths.put(authId, auth);
        Map<String, Object> reply = done();
        reply.put("authId", authId);
        return reply;
    }

    /**
     * Checks the code against the request it answers (same phone, purpose and data). Sign-up: 301 with
     * the id when the phone has an account already, else 0 (with the messenger user of the phone, if
     * any); find id and reset password: the account's id.
     */
    private Object smsCheck(Request r) {
        Auth auth = auths.get(r.get("authId"));
        if (auth == null || !auth.phone.equals(r.get("handPhone")) || !auth.reqType.equals(r.get("reqType"))
                || !auth.reqData.equals(r.get("reqData"))) {
            return refused(ERR_PARAM, "인증 요청 정보가 일치하지 않습니다.");
        }
        if (!auth.code.equals(r.get("smsNum"))) {
            return refused(AcaOneApi.ERR_MATCH, "인증번호가 일치하지 않습니다.");
        }
        auth.confirmed = true;
        Map<String, Object> reply = done();
        User user = byPhone(auth.phone, true);
        if (auth.reqType.equals("AUTH")) {
            return reply;
        }
        if (user == null && !auth.reqType.isEmpty()) {
            return refused(ERR_NOT_FOUND, "가입된 아이디가 없습니다.");
        }
        if (user == null) {
            User talk = byPhone(auth.phone, false);
            reply.put("jsonData", talk == null ? null : json("talkUserId", String.valueOf(talk.seq)));
            return reply;
        }
        if (auth.reqType.isEmpty()) {
            reply.putAll(refused(ERR_DUP, "이미 가입된 휴대폰 번호입니다."));
        }
        reply.put("jsonData", json("ID", user.acaOne.loginId, "talkUserId", String.valueOf(user.seq), "RegDate", user.acaOne.regDate));
        return reply;
    }

    /** A confirmed text-message code of that purpose for the phone, used up; null if none. */
    private Auth confirmed(String phone, String type) {
        for (Map.Entry<String, Auth> entry : auths.entrySet()) {
            Auth auth = entry.getValue();
            if (auth.confirmed && auth.phone.equals(phone) && auth.reqType.equals(type)) {
                auths.remove(entry.getKey());
                return auth;
            }
        }
        return null;
    }

    /** Sign-up of a phone confirmed by text message; the phone's messenger user gets the account. */
    private Object create(Request r) {
        String phone = r.get("handPhone");
        if (web.data().userByAcaOne(r.get("loginId")) != null) {
            return refused(ERR_DUP, "이미 사용 중인 아이디입니다.");
        }
        if (byPhone(phone, true) != null) {
            return refused(ERR_DUP, "이미 가입된 휴대폰 번호입니다.");
        }
        if (confirmed(phone, "") == null) {
            return refused(AcaOneApi.ERR_AUTH, "휴대폰 인증이 필요합니다.");
        }
        User user = byPhone(phone, false);
        int userId = 5000;
        long seq = 1000;
        for (User u : web.data().users) {
            seq = Math.max(seq, u.seq);
            userId = u.acaOne == null ? userId : Math.max(userId, u.acaOne.userId);
        }
        if (user == null) {
            user = new User();
            user.seq = seq + 1;
            user.loginId = phone;
            user.phone = phone;
            user.name = r.get("userName");
            web.data().users.add(user);
        }
        user.acaOne = new AcaOneAccount();
        user.acaOne.loginId = r.get("loginId");
        user.acaOne.password = r.get("loginPw");
        user.acaOne.userId = userId + 1;
        user.acaOne.regDate = StubData.now();
        String oneToken = web.newToken();
        acaOne.oneTokens.put(oneToken, user.seq);
        Map<String, Object> reply = done();
        reply.putAll(json("oneToken", oneToken, "userId", user.acaOne.userId, "talkUserId", user.seq));
        return reply;
    }

    /** New password after a confirmed "PW" code for the account's phone. */
    private Object resetPassword(Request r) {
        Auth auth = auths.get(r.get("authId"));
        User user = auth == null ? null : holder(r.get("loginId"), auth.phone);
        if (user == null || !auth.confirmed || !auth.reqType.equals("PW") || !auth.reqData.equals(r.get("loginId"))
                || !auth.code.equals(r.get("smsNum"))) {
            return refused(AcaOneApi.ERR_AUTH, "인증 정보가 올바르지 않습니다.");
        }
        auths.remove(r.get("authId"));
        user.acaOne.password = r.get("loginPw");
        user.acaOne.pwYN = "N";
        return done();
    }

    /** The oneToken's holder, if the id (when sent) is his. */
    private User signedIn(Request r) {
        User user = acaOne.holder(r);
        return user == null || user.acaOne == null || (r.params.containsKey("loginId") && !user.acaOne.loginId.equals(r.get("loginId")))
                ? null : user;
    }

    private Object changePassword(Request r) {
        User user = signedIn(r);
        if (user == null) {
            return refused(AcaOneApi.ERR_AUTH, "");
        }
        if (!user.acaOne.password.equals(r.get("loginPw"))) {
            return refused(AcaOneApi.ERR_MATCH, "비밀번호가 일치하지 않습니다.");
        }
        user.acaOne.password = r.get("loginPwNew");
        user.acaOne.pwYN = "N";
        return done();
    }

    private Object changeName(Request r) {
        User user = signedIn(r);
        if (user == null || r.get("userName").isEmpty()) {
            return refused(user == null ? AcaOneApi.ERR_AUTH : ERR_PARAM, "");
        }
        user.name = r.get("userName");
        return done();
    }

    /** The phone confirmed by an "AUTH" code becomes the account's. */
    private Object changePhone(Request r) {
        User user = signedIn(r);
        Auth auth = auths.get(r.get("authId"));
        if (user == null || auth == null || !auth.confirmed || !auth.reqType.equals("AUTH")
                || !auth.phone.equals(r.get("handPhone")) || !auth.code.equals(r.get("smsNum"))) {
            return refused(AcaOneApi.ERR_AUTH, "휴대폰 인증이 필요합니다.");
        }
        auths.remove(r.get("authId"));
        user.phone = auth.phone;
        return done();
    }

    private Object wake(Request r) {
        User user = signedIn(r);
        if (user == null) {
            return refused(AcaOneApi.ERR_AUTH, "");
        }
        user.acaOne.status = "Y";
        user.acaOne.sleepDate = "";
        return done();
    }

    /** Withdrawal: the ACA ONE account and its tokens are gone. */
    private Object delete(Request r) {
        User user = signedIn(r);
        if (user == null || !user.acaOne.password.equals(r.get("loginPw"))) {
            return refused(user == null ? AcaOneApi.ERR_AUTH : AcaOneApi.ERR_MATCH, "");
        }
        user.acaOne = null;
        user.talkTokens.clear();
        acaOne.oneTokens.values().removeIf(seq -> seq == user.seq);
        return done();
    }
}
