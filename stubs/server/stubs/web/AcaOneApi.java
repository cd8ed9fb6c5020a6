package stubs.web;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StubData;
import stubs.StubData.Company;
import stubs.StubData.Membership;
import stubs.StubData.User;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, ACA ONE family (the app's NioUrl.ACA_ONE_URL, /api/...): the
 * ACA ONE account login, the account's ACA365 academies and the login to one of them. Replies carry
 * resYN, resCode (0 = done, else the app's AcaOneError code) and resMsg. The login hands out the
 * tokens later calls show: oneToken for the account, talkLoginTk for the chat server's login and
 * encToken for one academy.
 */
class AcaOneApi {
    static final int ERR_MATCH = 101, ERR_AUTH = 201, ERR_ACA_AUTH = 202;
    private final WebServer web;
    /** user seq by oneToken */
    final Map<String, Long> oneTokens = new ConcurrentHashMap<>();
    /** user seq and academy by encToken */
    final Map<String, String[]> encTokens = new ConcurrentHashMap<>();

    AcaOneApi(WebServer web) {
        this.web = web;
        web.on("/api/Account/Auth", this::auth);
        web.on("/api/Account/CustAll", this::academies);
        web.on("/api/Account/Login", this::login);
        new AcaOneAccountApi(web, this);
    }

    static Map<String, Object> refused(int code, String message) {
        return json("resYN", "N", "resCode", code, "resMsg", message);
    }

    static Map<String, Object> done() {
        return json("resYN", "Y", "resCode", 0, "resMsg", "");
    }

    /** The account holder of the oneToken, or null. */
    User holder(Request r) {
        Long seq = oneTokens.get(r.get("oneToken"));
        return seq == null ? null : web.data().user(seq);
    }

    private Object auth(Request r) {
        User user = web.data().userByAcaOne(r.get("loginId"));
        if (user == null || !user.acaOne.password.equals(r.get("loginPw"))) {
            return refused(ERR_MATCH, "아이디 또는 비밀번호가 일치하지 않습니다.");
        }
        String oneToken = web.newToken();
        String talkToken = web.newToken();
        oneTokens.put(oneToken, user.seq);
        user.talkTokens.add(talkToken);
        Map<String, Object> reply = done();
        if (!user.acaOne.status.equals("Y")) {
            reply.put("resMsg", "휴면 계정입니다.");
        }
        reply.putAll(json("oneToken", oneToken, "loginId", user.acaOne.loginId, "userId", user.acaOne.userId,
                "talkUserId", user.seq, "talkLoginId", user.loginId, "talkLoginTk", talkToken, "userName", user.name,
                "handPhone", user.phone, "realNameYN", "Y", "pwYN", user.acaOne.pwYN, "termsYN", "Y",
                "loginDateTime", user.acaOne.lastLogin.isEmpty() ? StubData.now() : user.acaOne.lastLogin,
                "sleepDateTime", user.acaOne.sleepDate, "authKey", "", "userStatus", user.acaOne.status));
        if (user.acaOne.status.equals("Y")) {
            user.acaOne.lastLogin = StubData.now();
        }
        return reply;
    }

    /** The account's memberships in ACA365 academies (their code is the customer number). */
    private Object academies(Request r) {
        User user = holder(r);
        if (user == null) {
            return refused(ERR_AUTH, "");
        }
        List<Object> list = new ArrayList<>();
        for (Membership m : user.companies) {
            Company c = web.data().company(m.company);
            if (c.svcType.equals("ACA365")) {
                list.add(json("custId", user.seq, "custNum", Integer.parseInt(c.code), "custName", c.name, "custImg", c.image,
                        "nick", user.name, "empYN", flag(m, 0), "role", Integer.parseInt(m.role), "grade", "",
                        "adminYN", flag(m, 2), "regUserId", 0, "startDate", "", "freeDayCount", 0, "imageURL", "",
                        "acaStatus", "Y", "custStatus", m.status, "tmpAdminYN", "N", "soleAdminYN", "N"));
            }
        }
        Map<String, Object> reply = done();
        reply.put("jsonData", list);
        return reply;
    }

    private Object login(Request r) {
        User user = holder(r);
        Membership m = user == null ? null : StubData.membership(user, r.get("custNum"));
        if (m == null) {
            return refused(user == null ? ERR_AUTH : ERR_ACA_AUTH, "");
        }
        int studentId = 0;
        for (JsonObject student : web.data().records("students")) {
            if (studentId == 0 && AcaApi.owns(student, m.company, String.valueOf(user.seq))) {
                studentId = student.get("studentid").getAsInt();
            }
        }
        String encToken = web.newToken();
        encTokens.put(encToken, new String[]{String.valueOf(user.seq), m.company});
        Map<String, Object> reply = done();
        reply.putAll(json("custId", user.seq, "custName", web.data().company(m.company).name, "custStatus", m.status,
                "custUserId", String.valueOf(user.acaOne.userId), "nick", user.name, "empYN", flag(m, 0),
                "peopleId", user.seq, "studentId", studentId, "role", Integer.parseInt(m.role), "grade", "",
                "adminYN", flag(m, 2), "authJson", new ArrayList<>(), "authCodes", "", "menuCodes", "", "svcCodes", "",
                "encToken", encToken));
        return reply;
    }

    private static String flag(Membership m, int index) {
        return m.type.charAt(index) == 'Y' ? "Y" : "N";
    }
}
