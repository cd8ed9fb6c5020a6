/*
 * Every sign-in and upload step hands the next one a token kept in this object's maps, so the
 * calls must come in order: authTokenByMid checks the chat token and issues an auth token, and
 * auth removes that token whether or not custNum and peopleId match it, so each auth token works
 * for one auth call only, which then issues the JW token that categories, uploadFileName and
 * addVodInfo check through signedIn. dispSets gives each display set one access token, reused on
 * later sign-ins, and upload accepts the file only under such a token and keeps it under a content
 * id counted up from 880001. addVodInfo then matches that upload against the academy, display set,
 * file name and byte size it is sent, adds the video to the "vods" records and drops the upload.
 * The pages build their HTML from the same records, escaping names and titles but not the fixed
 * titles passed in.
 */
package stubs.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubData;
import stubs.StubData.Membership;
import stubs.StubData.User;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's VOD service: the VOD admin API (the app's NioUrl.VOD_URL), the upload
 * host (NioUrl.VOD_KT_URL) and the pages the app shows in a web view (ACA_VOD_URL, ACA_LIVE_URL). A staff member signs in to the admin API with the chat session (mid and its
 * token) and gets the academy's display sets ("vodDispSets" records, each with the access token the
 * upload host takes), a JW token, the categories ("vodCategories") and a free file name; the upload
 * host keeps the file it gets, and AddVodInfo registers it as one of the academy's videos ("vods").
 * The pages show, for a student the signed-in user stands for, the academy's videos and the live
 * lessons of the student's classes ("lives"). Replies carry resCode 0.
 */
class VodApi {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final WebServer web;
    /** issued auth and JW tokens: token -> "custNum:peopleId" */
    private final Map<String, String> authTokens = new ConcurrentHashMap<>();
    private final Map<String, String> jwTokens = new ConcurrentHashMap<>();
    /** the upload host's access tokens: token -> display set record, and "company:dispsetid" -> token */
    private final Map<String, JsonObject> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> dispSetTokens = new ConcurrentHashMap<>();
    /** files the upload host got, by content id */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger contentIds = new AtomicInteger(880000);

    private static class Upload {
        String company;
        String dispSetId;
        String fileName;
        byte[] bytes;
    }

    VodApi(WebServer web) {
        this.web = web;
        web.on("/api/VodAdmin/GetAuthTokenByMid", this::authTokenByMid);
        web.on("/api/VodAdmin/Auth", this::auth);
        web.on("/api/VodAdmin/GetCategoryAll", this::categories);
        web.on("/api/VodAdmin/CheckAndGetUploadFileName", this::uploadFileName);
        web.on("/api/VodAdmin/AddVodInfo", this::addVodInfo);
        web.on("/v1/upload/content", this::upload);
        web.on("/vod", r -> page(r, "학습동영상", this::videos));
        web.on("/live", r -> page(r, "LIVE", student -> lessons(student, "lives", "실시간 수업이 없습니다.")));
    }

    private StubData data() {
        return web.data();
    }

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> reply = json("resYN", "Y", "resCode", 0, "resMsg", "");
        reply.putAll(json(more));
        return reply;
    }

    private static Map<String, Object> fail(int code, String message) {
        return json("resYN", "N", "resCode", code, "resMsg", message);
    }

    // ---------------------------------------------------------------- admin API

    /** A staff member of the academy signs in with the chat session's token. */
    private Object authTokenByMid(Request r) {
        User user = data().user(parse(r.get("mid")));
        Membership membership = user == null ? null : StubData.membership(user, r.get("custNum"));
        if (membership == null || !StubData.isStaff(membership) || user.token == null || !user.token.equals(r.get("userToken"))) {
            return fail(401, "인증 정보가 올바르지 않습니다.");
        }
        String token = web.newToken();
        authTokens.put(token, r.get("custNum") + ":" + user.seq);
        return ok("peopleId", user.seq, "jwAuthToken", token, "jsonData", dispSets(r.get("custNum")));
    }

    private Object auth(Request r) {
        String person = r.get("custNum") + ":" + r.get("peopleId");
        if (!person.equals(authTokens.remove(r.get("authToken")))) {
            return fail(401, "인증 정보가 올바르지 않습니다.");
        }
        String token = web.newToken();
        jwTokens.put(token, person);
        return ok("peopleId", parse(r.get("peopleId")), "jwToken", token, "jsonData", dispSets(r.get("custNum")));
    }

    private boolean signedIn(Request r) {
        return (r.get("custNum") + ":" + r.get("peopleId")).equals(jwTokens.get(r.get("jwToken")));
    }

    /** The academy's display sets, each with the upload host's access token for it. */
    private List<Object> dispSets(String company) {
        List<Object> sets = new ArrayList<>();
        for (JsonObject set : data().records("vodDispSets")) {
            if (set.get("company").getAsString().equals(company)) {
                String token = dispSetTokens.computeIfAbsent(company + ":" + set.get("dispsetid").getAsString(), k -> web.newToken());
                accessTokens.put(token, set);
                sets.add(json("dispsetid", set.get("dispsetid").getAsInt(), "name", set.get("name").getAsString(),
                        "accesstoken", token, "defyn", set.get("defyn").getAsString()));
            }
        }
        return sets;
    }

    private Object categories(Request r) {
        if (!signedIn(r)) {
            return fail(401, "인증 정보가 올바르지 않습니다.");
        }
        List<Object> categories = new ArrayList<>();
        for (JsonObject category : data().records("vodCategories")) {
            if (category.get("company").getAsString().equals(r.get("custNum"))) {
                categories.add(json("id", category.get("id").getAsInt(), "name", category.get("name").getAsString()));
            }
        }
        return ok("jsonData", categories);
    }

    /** A file name no video or upload of the academy has yet, with the original's extension. */
    private Object uploadFileName(Request r) {
        if (!signedIn(r) || r.get("orgFileName").isEmpty()) {
            return fail(401, "인증 정보가 올바르지 않습니다.");
        }
        String original = r.get("orgFileName");
        String extension = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
        List<String> taken = new ArrayList<>();
        for (JsonObject vod : data().records("vods")) {
            taken.add(vod.get("fileName").getAsString());
        }
        for (Upload upload : uploads.values()) {
            taken.add(upload.fileName);
        }
        int n = 1;
        while (taken.contains(r.get("custNum") + "_" + r.get("peopleId") + "_" + n + extension)) {
            n++;
        }
        return ok("fileName", r.get("custNum") + "_" + r.get("peopleId") + "_" + n + extension);
    }

    /** The upload host: a multipart form with the file, a display set's access token and "s" + academy. */
    private Object upload(Request r) {
        Map<String, String> names = new ConcurrentHashMap<>();
        Map<String, byte[]> parts = multipart(r, names);
        JsonObject set = accessTokens.get(new String(parts.getOrDefault("access_token", new byte[0]), StandardCharsets.UTF_8));
        String rev = new String(parts.getOrDefault("rev", new byte[0]), StandardCharsets.UTF_8);
        if (set == null || !rev.equals("s" + set.get("company").getAsString()) || !parts.containsKey("file")) {
            return json("resultCode", "4010", "resultMessage", "invalid access token or file");
        }
        Upload upload = new Upload();
        upload.company = set.get("company").getAsString();
        upload.dispSetId = set.get("dispsetid").getAsString();
        upload.fileName = names.get("file");
        upload.bytes = parts.get("file");
        String id = String.valueOf(contentIds.incrementAndGet());
        uploads.put(id, upload);
        return json("resultCode", "0000", "contentId", id, "fileName", upload.fileName, "fileSize", upload.bytes.length,
                "dispSetId", upload.dispSetId);
    }

    /** Registers an uploaded file (the upload host's reply, ktResJson) as one of the academy's videos. */
    private Object addVodInfo(Request r) {
        if (!signedIn(r)) {
            return fail(401, "인증 정보가 올바르지 않습니다.");
        }
        JsonObject kt;
        try {
            kt = JsonParser.parseString(r.get("ktResJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(400, "업로드 정보가 올바르지 않습니다.");
        }
        Upload upload = kt.has("contentId") ? uploads.get(kt.get("contentId").getAsString()) : null;
        if (upload == null || !upload.company.equals(r.get("custNum")) || !upload.dispSetId.equals(r.get("dispSetID"))
                || !upload.fileName.equals(r.get("fileName")) || !String.valueOf(upload.bytes.length).equals(r.get("fileSize"))
                || r.get("title").trim().isEmpty()) {
            return fail(400, "업로드 정보가 올바르지 않습니다.");
        }
        List<JsonObject> vods = data().records("vods");
        int id = 0;
        for (JsonObject vod : vods) {
            id = Math.max(id, vod.get("id").getAsInt());
        }
        JsonObject vod = new JsonObject();
        vod.addProperty("company", upload.company);
        vod.addProperty("id", id + 1);
        vod.addProperty("title", r.get("title").trim());
        vod.addProperty("category_id", r.get("category_id").isEmpty() ? 0 : parse(r.get("category_id")));
        vod.addProperty("teacher", parse(r.get("peopleId")));
        vod.addProperty("fileName", upload.fileName);
        vod.addProperty("orgFileName", r.get("orgFileName"));
        vod.addProperty("fileSize", upload.bytes.length);
        vod.addProperty("date", StubData.now());
        vods.add(vod);
        uploads.values().remove(upload);
        return ok();
    }

    // ---------------------------------------------------------------- pages

    private interface Body {
        String of(JsonObject student);
    }

    /** A page for the student the signed-in user (session token) stands for in the academy. */
    private Object page(Request r, String title, Body body) {
        User user = data().user(parse(r.get("userSeq")));
        JsonObject student = null;
        if (user != null && user.token != null && user.token.equals(r.get("userToken"))) {
            for (JsonObject record : data().records("students")) {
                if (record.get("studentid").getAsString().equals(r.get("studentId"))
                        && AcaApi.owns(record, r.get("custNum"), String.valueOf(user.seq))) {
                    student = record;
                }
            }
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>\n");
        if (student == null) {
            html.append("<p>잘못된 접근입니다.</p>\n");
        } else {
            html.append("<p>").append(escape(student.get("name").getAsString())).append("</p>\n").append(body.of(student));
        }
        return html.append("</body></html>").toString();
    }

    private String videos(JsonObject student) {
        StringBuilder list = new StringBuilder();
        List<JsonObject> vods = new ArrayList<>(data().records("vods"));
        vods.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        for (JsonObject vod : vods) {
            if (vod.get("company").getAsString().equals(student.get("company").getAsString())) {
                String category = "";
                for (JsonObject c : data().records("vodCategories")) {
                    if (c.get("company").equals(vod.get("company")) && c.get("id").getAsInt() == vod.get("category_id").getAsInt()) {
                        category = c.get("name").getAsString() + " · ";
                    }
                }
                User teacher = data().user(vod.get("teacher").getAsLong());
                list.append("<li>").append(escape(vod.get("title").getAsString())).append("<br>\n").append(escape(category
                        + (teacher == null ? "" : teacher.name + " · ") + vod.get("date").getAsString().substring(0, 10))).append("</li>\n");
            }
        }
        return list.length() == 0 ? "<p>등록된 동영상이 없습니다.</p>\n" : "<ul>\n" + list + "</ul>\n";
    }

    /** The records of a kind ("lives") for the student's classes. */
    private String lessons(JsonObject student, String kind, String none) {
        StringBuilder list = new StringBuilder();
        for (JsonObject lesson : data().records(kind)) {
            for (JsonElement cls : student.getAsJsonArray("classinfo")) {
                if (lesson.get("company").equals(student.get("company"))
                        && lesson.get("classid").equals(cls.getAsJsonObject().get("classid"))) {
                    list.append("<li>").append(escape(lesson.get("title").getAsString())).append("<br>\n")
                            .append(escape(cls.getAsJsonObject().get("classname").getAsString() + " · " + lesson.get("when").getAsString()))
                            .append("</li>\n");
                }
            }
        }
        return list.length() == 0 ? "<p>" + none + "</p>\n" : "<ul>\n" + list + "</ul>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- multipart form

    /** The parts of a multipart form by name; the file names of file parts go to fileNames. */
    private static Map<String, byte[]> multipart(Request r, Map<String, String> fileNames) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        List<String> type = r.headers.get("Content-Type");
        if (type == null || !type.get(0).contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("--" + type.get(0).substring(type.get(0).indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        byte[] body = r.body;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    parts.put(name.group(1), Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                    Matcher fileName = FILENAME.matcher(headers);
                    if (fileName.find()) {
                        fileNames.put(name.group(1), fileName.group(1));
                    }
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
