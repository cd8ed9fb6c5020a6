package stubs.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.StubData;
import stubs.StubData.Membership;
import stubs.StubData.User;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, the academy notices (MSR host family, /AcaNoti/*): the list by
 * pages, a notice with its likes and files, likes, the target class types and classes, posting and
 * editing, deleting, and the files (kept as uploaded). Records: "notices" (the reply's own keys plus
 * "classes": target class ids, "0" the whole academy; "favs": [{user, date}]; "reads": {user: date}),
 * "noticefiles" (AttSEQ, item, FileName, and the bytes as "data" in base64, "text", or "file" in the
 * seed's folder), and "classtypes", "classes", "teachers" for the targets. Replies carry StatusCode "200".
 */
class NoticeApi {
    private final WebServer web;

    NoticeApi(WebServer web) {
        this.web = web;
        web.on("/AcaNoti/ListApi.aspx", this::list);
        web.on("/AcaNoti/ViewApi.aspx", this::view);
        web.on("/AcaNoti/FavApi.aspx", this::like);
        web.on("/AcaNoti/ClassApi.aspx", this::classes);
        web.on("/AcaNoti/WriteApi.aspx", this::write);
        web.on("/AcaNoti/DeleteApi.aspx", this::delete);
        web.on("/AcaNoti/FileSave.aspx", this::save);
        web.on("/AcaNoti/FileDownload.aspx", this::download);
    }

    private StubData data() {
        return web.data();
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> reply = json("StatusCode", "200", "ErrorMessage", "");
        reply.putAll(json(more));
        return reply;
    }

    private static Map<String, Object> refused(String code, String message) {
        return json("StatusCode", code, "ErrorMessage", message);
    }

    private static boolean active(JsonObject notice) {
        return !text(notice, "ActiveYN").equals("N");
    }

    private JsonObject notice(String seq) {
        for (JsonObject notice : data().records("notices")) {
            if (text(notice, "ItemSEQ").equals(seq) && active(notice)) {
                return notice;
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject notice) {
        List<String> ids = new ArrayList<>();
        if (notice.has("classes")) {
            for (JsonElement id : notice.getAsJsonArray("classes")) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** The classes of the students the user is or stands for in the academy. */
    private List<String> classesOf(String company, long user) {
        List<String> classes = new ArrayList<>();
        for (JsonObject student : data().records("students")) {
            if (AcaApi.owns(student, company, String.valueOf(user))) {
                for (JsonElement cls : student.getAsJsonArray("classinfo")) {
                    classes.add(text(cls.getAsJsonObject(), "classid"));
                }
            }
        }
        return classes;
    }

    /** Staff see every notice of their academy; students and parents those meant for their classes and for them. */
    private boolean visible(JsonObject notice, User user) {
        Membership m = user == null ? null : StubData.membership(user, text(notice, "CompCode"));
        if (m == null || !active(notice)) {
            return false;
        }
        if (StubData.isStaff(m)) {
            return true;
        }
        String type = text(notice, "ClassType");
        boolean forMe = !type.equals("1") && !type.equals("2") || type.equals("1") == m.role.equals("30");
        List<String> targets = ids(notice);
        return forMe && (targets.contains("0") || targets.stream().anyMatch(classesOf(m.company, user.seq)::contains));
    }

    private User user(Request r) {
        try {
            return data().user(Long.parseLong(r.get("p_user_seq")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private List<JsonObject> files(String item) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject file : data().records("noticefiles")) {
            if (text(file, "item").equals(item)) {
                files.add(file);
            }
        }
        return files;
    }

    private static Map<String, Object> file(JsonObject file, Request r) {
        String name = text(file, "FileName");
        String url = "https://" + r.host + "/AcaNoti/FileDownload.aspx?p_att_seq=" + text(file, "AttSEQ");
        int w = file.has("ImgW") ? file.get("ImgW").getAsInt() : 0;
        int h = file.has("ImgH") ? file.get("ImgH").getAsInt() : 0;
        return json("AttSEQ", file.get("AttSEQ").getAsLong(), "FileName", name, "FileExt", name.substring(name.lastIndexOf('.') + 1),
                "ThumbURL", url, "AttSize", file.has("AttSize") ? file.get("AttSize").getAsLong() : 0, "ImgW", w, "ImgH", h, "OImgW", w, "OImgH", h);
    }

    /** A notice as the app reads it, for the user asking. */
    private Map<String, Object> item(JsonObject notice, User viewer, Request r) {
        User writer = data().user(notice.get("UserSEQ").getAsLong());
        Membership m = writer == null ? null : StubData.membership(writer, text(notice, "CompCode"));
        JsonObject reads = notice.has("reads") ? notice.getAsJsonObject("reads") : new JsonObject();
        List<JsonObject> files = files(text(notice, "ItemSEQ"));
        return json("ItemSEQ", notice.get("ItemSEQ").getAsLong(), "CompCode", text(notice, "CompCode"), "Title", text(notice, "Title"),
                "ClassType", text(notice, "ClassType"), "UserSEQ", notice.get("UserSEQ").getAsLong(),
                "UserName", writer == null ? "" : writer.name, "UserImage", writer == null ? "" : writer.image,
                "UserGrade", m == null ? "" : m.rank, "UserM_YN", "N", "Content", text(notice, "Content"),
                "FavCnt", notice.has("favs") ? notice.getAsJsonArray("favs").size() : 0,
                "ReadDate", reads.has(String.valueOf(viewer.seq)) ? reads.get(String.valueOf(viewer.seq)).getAsString() : "",
                "UpdDate", text(notice, "UpdDate"), "RegDate", text(notice, "RegDate"), "TopYN", text(notice, "TopYN"),
                "ShowUserYN", text(notice, "ShowUserYN"), "ActiveYN", "Y", "AttInfo", files.isEmpty() ? null : file(files.get(0), r));
    }

    /** p_list_cnt notices after the one with seq p_req_seq (0: from the first), pinned ones first, newest first. */
    private Object list(Request r) {
        User user = user(r);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject notice : data().records("notices")) {
            if (text(notice, "CompCode").equals(r.get("p_comp_code")) && visible(notice, user)) {
                shown.add(notice);
            }
        }
        shown.sort(Comparator.comparing((JsonObject n) -> !text(n, "TopYN").equals("Y"))
                .thenComparing(n -> -n.get("ItemSEQ").getAsLong()));
        int from = 0;
        for (int i = 0; i < shown.size(); i++) {
            if (text(shown.get(i), "ItemSEQ").equals(r.get("p_req_seq"))) {
                from = i + 1;
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject notice : shown.subList(from, Math.min(shown.size(), from + Integer.parseInt(r.get("p_list_cnt"))))) {
            items.add(item(notice, user, r));
        }
        return ok("ItemList", items);
    }

    private Object view(Request r) {
        User user = user(r);
        JsonObject notice = notice(r.get("p_item_seq"));
        if (notice == null || !visible(notice, user)) {
            return refused("404", "삭제된 알림입니다.");
        }
        if (!notice.has("reads")) {
            notice.add("reads", new JsonObject());
        }
        if (!notice.getAsJsonObject("reads").has(String.valueOf(user.seq))) {
            notice.getAsJsonObject("reads").addProperty(String.valueOf(user.seq), StubData.now());
        }
        List<Object> likes = new ArrayList<>();
        if (notice.has("favs")) {
            for (JsonElement element : notice.getAsJsonArray("favs")) {
                JsonObject fav = element.getAsJsonObject();
                User liker = data().user(fav.get("user").getAsLong());
                Membership m = StubData.membership(liker, text(notice, "CompCode"));
                likes.add(json("UserSEQ", liker.seq, "UserName", liker.name, "UserImage", liker.image,
                        "UserGrade", m == null || m.rank.isEmpty() ? "-" : m.rank, "UserM_YN", "N", "RegDate", text(fav, "date")));
            }
        }
        List<Object> files = new ArrayList<>();
        for (JsonObject file : files(text(notice, "ItemSEQ"))) {
            files.add(file(file, r));
        }
        return ok("ItemInfo", item(notice, user, r), "FavList", likes, "AttList", files, "ClassNames", classNames(notice));
    }

    /** "0" for the whole academy, else the names of the target classes. */
    private String classNames(JsonObject notice) {
        List<String> ids = ids(notice);
        if (ids.contains("0")) {
            return "0";
        }
        List<String> names = new ArrayList<>();
        for (JsonObject cls : data().records("classes")) {
            if (text(cls, "company").equals(text(notice, "CompCode")) && ids.contains(text(cls, "classid"))) {
                names.add(text(cls, "classname"));
            }
        }
        return String.join(", ", names);
    }

    /** p_fav_id "1" likes the notice, "0" takes the like back. */
    private Object like(Request r) {
        User user = user(r);
        JsonObject notice = notice(r.get("p_item_seq"));
        if (notice == null || !visible(notice, user)) {
            return refused("404", "삭제된 알림입니다.");
        }
        if (!notice.has("favs")) {
            notice.add("favs", new JsonArray());
        }
        JsonArray favs = notice.getAsJsonArray("favs");
        for (int i = favs.size() - 1; i >= 0; i--) {
            if (favs.get(i).getAsJsonObject().get("user").getAsLong() == user.seq) {
                favs.remove(i);
            }
        }
        String now = StubData.now();
        if (r.get("p_fav_id").equals("1")) {
            JsonObject fav = new JsonObject();
            fav.addProperty("user", user.seq);
            fav.addProperty("date", now);
            favs.add(fav);
        }
        return ok("ItemSeq", r.get("p_item_seq"), "FavID", r.get("p_fav_id"), "UpdDate", now);
    }

    /**
     * p_class_type "T": the academy's class types for an admin ("T"), the teacher's own classes for other
     * staff ("C"); "C": the classes of the class types p_key_ids.
     */
    private Object classes(Request r) {
        User user = user(r);
        String company = r.get("p_comp_code");
        Membership m = user == null ? null : StubData.membership(user, company);
        if (m == null || !StubData.isStaff(m)) {
            return refused("403", "권한이 없습니다.");
        }
        List<Object> list = new ArrayList<>();
        if (r.get("p_class_type").equals("T") && m.type.charAt(2) == 'Y') {
            for (JsonObject type : data().records("classtypes")) {
                if (text(type, "company").equals(company)) {
                    list.add(json("ID", text(type, "id"), "Name", text(type, "name") + " " + text(type, "schoolgrade") + text(type, "grade")));
                }
            }
            return ok("ClassType", "T", "ClassTList", list);
        }
        List<String> types = Arrays.asList(r.get("p_key_ids").split(","));
        List<String> own = new ArrayList<>();
        for (JsonObject teacher : data().records("teachers")) {
            if (AcaApi.owns(teacher, company, String.valueOf(user.seq))) {
                teacher.getAsJsonArray("classes").forEach(id -> own.add(id.getAsString()));
            }
        }
        for (JsonObject cls : data().records("classes")) {
            if (text(cls, "company").equals(company) && (r.get("p_class_type").equals("T") ? own.contains(text(cls, "classid"))
                    : types.contains(text(cls, "classtype")))) {
                list.add(json("ID", text(cls, "classid"), "Name", text(cls, "classname")));
            }
        }
        return ok("ClassType", "C", "ClassTList", list);
    }

    /** The staff member may change the notice: its writer or an academy admin. */
    private static boolean mayChange(JsonObject notice, User user, Membership m) {
        return m != null && (notice.get("UserSEQ").getAsLong() == user.seq || m.type.charAt(2) == 'Y');
    }

    /** Posts a notice (p_item_seq "0") or changes one; files removed on the way go with p_del_att_ids. */
    private Object write(Request r) {
        User user = user(r);
        Membership m = user == null ? null : StubData.membership(user, r.get("p_comp_code"));
        if (m == null || !StubData.isStaff(m)) {
            return refused("403", "권한이 없습니다.");
        }
        JsonObject notice;
        String seq = r.get("p_item_seq");
        if (seq.isEmpty() || seq.equals("0")) {
            long next = 1;
            for (JsonObject known : data().records("notices")) {
                next = Math.max(next, known.get("ItemSEQ").getAsLong() + 1);
            }
            notice = new JsonObject();
            notice.addProperty("ItemSEQ", next);
            notice.addProperty("CompCode", r.get("p_comp_code"));
            notice.addProperty("UserSEQ", user.seq);
            notice.addProperty("RegDate", StubData.now());
            notice.addProperty("ActiveYN", "Y");
            notice.addProperty("PushYN", r.get("p_push_yn"));
            data().records("notices").add(notice);
        } else {
            notice = notice(seq);
            if (notice == null || !mayChange(notice, user, m)) {
                return refused("403", "권한이 없습니다.");
            }
        }
        notice.addProperty("Title", r.get("p_title"));
        notice.addProperty("Content", r.get("p_content"));
        notice.addProperty("ClassType", r.get("p_class_type"));
        notice.addProperty("TopYN", r.get("p_top_yn"));
        notice.addProperty("ShowUserYN", r.get("p_show_user_yn"));
        notice.addProperty("UpdDate", StubData.now());
        if (!r.get("p_class_ids").isEmpty()) {
            JsonArray classes = new JsonArray();
            Arrays.stream(r.get("p_class_ids").split(",")).forEach(classes::add);
            notice.add("classes", classes);
        }
        List<String> removed = Arrays.asList(r.get("p_del_att_ids").split(","));
        data().records("noticefiles").removeIf(file -> text(file, "item").equals(text(notice, "ItemSEQ"))
                && removed.contains(text(file, "AttSEQ")));
        return ok("ItemSEQ", text(notice, "ItemSEQ"));
    }

    private Object delete(Request r) {
        User user = user(r);
        JsonObject notice = notice(r.get("p_item_seq"));
        Membership m = user == null ? null : StubData.membership(user, r.get("p_comp_code"));
        if (notice == null || !mayChange(notice, user, m)) {
            return refused("403", "권한이 없습니다.");
        }
        notice.addProperty("ActiveYN", r.get("p_active_yn").equals("Y") ? "Y" : "N");
        return ok();
    }

    /** Keeps a file of a notice (multipart: p_user_seq, p_item_seq, file). */
    private Object save(Request r) throws IOException {
        AcaLifeApi.Part part = AcaLifeApi.Part.parse(r).get("file");
        User user = user(r);
        JsonObject notice = notice(r.get("p_item_seq"));
        if (part == null || notice == null || !mayChange(notice, user, StubData.membership(user, text(notice, "CompCode")))) {
            return refused("403", "권한이 없습니다.");
        }
        long next = 1;
        for (JsonObject known : data().records("noticefiles")) {
            next = Math.max(next, known.get("AttSEQ").getAsLong() + 1);
        }
        JsonObject file = new JsonObject();
        file.addProperty("AttSEQ", next);
        file.addProperty("item", text(notice, "ItemSEQ"));
        file.addProperty("FileName", part.filename);
        file.addProperty("AttSize", part.data.length);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.data));
        if (image != null) {
            file.addProperty("ImgW", image.getWidth());
            file.addProperty("ImgH", image.getHeight());
        }
        file.addProperty("data", Base64.getEncoder().encodeToString(part.data));
        data().records("noticefiles").add(file);
        System.out.println("[stub web] notice " + text(notice, "ItemSEQ") + " file " + part.filename + " (" + part.data.length + " bytes)");
        Map<String, Object> reply = ok();
        reply.putAll(file(file, r));
        return reply;
    }

    /** A file's bytes (p_att_seq in the address or the multipart form). */
    private Object download(Request r) throws IOException {
        AcaLifeApi.Part.parse(r);
        for (JsonObject file : data().records("noticefiles")) {
            if (text(file, "AttSEQ").equals(r.get("p_att_seq"))) {
                if (file.has("data")) {
                    return Base64.getDecoder().decode(text(file, "data"));
                }
                if (file.has("text")) {
                    return text(file, "text").getBytes(StandardCharsets.UTF_8);
                }
                return WebServer.seedFile(text(file, "file"));
            }
        }
        return null;
    }
}
