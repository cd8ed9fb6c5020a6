package stubs.web;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubData;
import stubs.StubData.Membership;
import stubs.StubData.User;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, MSR host family (the app's NioUrl.URL): version data, the chat
 * server's address, terms, the SMS steps that set a messenger password, account checks and the newest
 * academy notices. Replies carry StatusCode "200" (the SMS steps: "0", or the app's error code).
 */
class MsrApi {
    private final WebServer web;
    private final AtomicInteger authSeq = new AtomicInteger(9000);
    /** SMS authentications by auth seq: phone, code, "Y" once the code was confirmed */
    private final Map<String, String[]> auths = new ConcurrentHashMap<>();
    /** accepted terms version by user seq */
    final Map<String, String> acceptedTerms = new ConcurrentHashMap<>();

    MsrApi(WebServer web) {
        this.web = web;
        web.on("/Pub/verinfo.aspx", this::version);
        web.on("/Pub/srvInfo.aspx", r -> json("StatusCode", "200", "ErrorMessage", "", "ServerIP", web.chatHost()));
        web.on("/Pub/terms.aspx", this::terms);
        web.on("/Service/SetSMSInfo.aspx", this::smsRequest);
        web.on("/Service/SetSMSAuth.aspx", this::smsConfirm);
        web.on("/Service/SetSMSPW.aspx", this::smsPassword);
        web.on("/Common/TermsOk.aspx", this::termsAccepted);
        web.on("/Common/UserExInfo.aspx", this::userExInfo);
        web.on("/AcaNoti/NewApi.aspx", this::newNotices);
        web.on("/Pub/notice.aspx", this::serviceNotices);
    }

    /** The version data; "{host}" in its addresses is this server. */
    private Object version(Request r) {
        Map<String, Object> reply = json("StatusCode", "200", "ErrorMessage", "");
        for (Map.Entry<String, Object> entry : web.data().version.entrySet()) {
            Object value = entry.getValue();
            reply.put(entry.getKey(), value instanceof String ? ((String) value).replace("{host}", r.host) : value);
        }
        return reply;
    }

    private Object terms(Request r) {
        String text = web.data().terms.get(r.get("p_type"));
        return text == null ? null : "<html><body><pre>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>";
    }

    private User userByPhone(String phone) {
        for (User user : web.data().users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** Only a phone the academy invited (a user's number) gets a code. */
    private Object smsRequest(Request r) {
        String phone = r.get("p_phone_num");
        if (userByPhone(phone) == null) {
            return json("StatusCode", "401", "ErrorMessage", "");
        }
        String seq = String.valueOf(authSeq.incrementAndGet());
        auths.put(seq, new String[]{phone, web.sendSms(phone, 4), "N"});
        return json("StatusCode", "0", "AuthSEQ", seq, "ErrorMessage", "");
    }

    private Object smsConfirm(Request r) {
        String[] auth = auths.get(r.get("p_auth_seq"));
        if (auth == null || !auth[0].equals(r.get("p_phone_num"))) {
            return json("StatusCode", "405", "ErrorMessage", "");
        }
        if (!auth[1].equals(r.get("p_sms_num"))) {
            return json("StatusCode", "406", "ErrorMessage", "");
        }
        auth[2] = "Y";
        User user = userByPhone(auth[0]);
        return json("StatusCode", "0", "UserSEQ", String.valueOf(user.seq), "UserName", user.name,
                "PwExistYN", user.password == null ? "N" : "Y", "ErrorMessage", "");
    }

    /** Sets the messenger password of the user whose phone was confirmed. */
    private Object smsPassword(Request r) {
        String[] auth = auths.get(r.get("p_auth_seq"));
        User user = auth == null ? null : userByPhone(auth[0]);
        if (user == null || !auth[2].equals("Y") || !auth[1].equals(r.get("p_sms_num"))
                || !String.valueOf(user.seq).equals(r.get("p_user_seq"))) {
            return json("StatusCode", "405", "ErrorMessage", "");
        }
        user.password = r.get("p_user_pw");
        auths.remove(r.get("p_auth_seq"));
        return json("StatusCode", "0");
    }

    private Object termsAccepted(Request r) {
        acceptedTerms.put(r.get("p_user_seq"), r.get("p_terms_ver"));
        return json("StatusCode", "200", "ErrorMessage", "");
    }

    /** Which service the phone's account belongs to: ACA365 with an ACA ONE id, else ACA2000, else none. */
    private Object userExInfo(Request r) {
        User user = userByPhone(r.get("p_hp_number"));
        List<Object> items = new ArrayList<>();
        if (user != null) {
            for (Membership m : user.companies) {
                items.add(json("CompCode", m.company, "CmpSvcType", web.data().company(m.company).svcType));
            }
        }
        String svcType = user == null ? "" : user.acaOne != null ? "ACA365" : "ACA2000";
        return json("StatusCode", "200", "ErrorMessage", "", "SvcType", svcType, "ItemList", items);
    }

    /** The newest notice of each of the user's academies posted after the given date. */
    private Object newNotices(Request r) {
        User user = web.data().user(Long.parseLong(r.get("p_user_seq")));
        List<Object> items = new ArrayList<>();
        if (user != null) {
            for (Membership m : user.companies) {
                JsonObject newest = null;
                for (JsonObject notice : web.data().records("notices")) {
                    if (notice.get("CompCode").getAsString().equals(m.company)
                            && !(notice.has("ActiveYN") && notice.get("ActiveYN").getAsString().equals("N"))
                            && notice.get("RegDate").getAsString().compareTo(r.get("p_list_date")) > 0
                            && (newest == null || notice.get("ItemSEQ").getAsLong() > newest.get("ItemSEQ").getAsLong())) {
                        newest = notice;
                    }
                }
                if (newest != null) {
                    items.add(json("CompCode", m.company, "ItemSEQ", newest.get("ItemSEQ").getAsString()));
                }
            }
        }
        return json("StatusCode", "200", "ErrorMessage", "", "NewList", items, "ListDate", StubData.now());
    }

    /** The service's notices page (the version's NoticeURL): the "appNotices" records, newest first. */
    private Object serviceNotices(Request r) {
        List<JsonObject> notices = new ArrayList<>(web.data().records("appNotices"));
        notices.sort((a, b) -> Integer.compare(b.get("seq").getAsInt(), a.get("seq").getAsInt()));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>공지사항</title></head><body>\n");
        for (JsonObject notice : notices) {
            html.append("<h3>").append(notice.get("title").getAsString().replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</h3>\n<p>").append(notice.get("date").getAsString()).append("</p>\n<p>")
                    .append(notice.get("text").getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</p>\n");
        }
        return html.append(notices.isEmpty() ? "<p>공지사항이 없습니다.</p>\n" : "").append("</body></html>").toString();
    }
}
