package stubs.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.StubData;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, ACA host family (the app's NioUrl.ACA_URL): the academies'
 * options and the student and teacher records the app loads after the sync. Replies carry status 0.
 * The records ("students", "teachers") hold the reply's own keys plus "company", "user", "parents"
 * and "classes", which say whose they are.
 */
class AcaApi {
    private static final Set<String> OWNERS = Set.of("company", "user", "parents", "classes");
    private final WebServer web;

    AcaApi(WebServer web) {
        this.web = web;
        web.on("/Request_option.aspx", this::options);
        web.on("/Request_Student_Info.aspx", this::studentInfo);
        web.on("/Request_teacher_info.aspx", this::teacherInfo);
    }

    private StubData data() {
        return web.data();
    }

    /** The record's own fields, without those saying whose it is. */
    static JsonObject fields(JsonObject record) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            if (!OWNERS.contains(entry.getKey())) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    static boolean owns(JsonObject record, String company, String user) {
        if (!record.get("company").getAsString().equals(company)) {
            return false;
        }
        if (record.get("user").getAsString().equals(user)) {
            return true;
        }
        if (record.has("parents")) {
            for (JsonElement parent : record.getAsJsonArray("parents")) {
                if (parent.getAsString().equals(user)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object options(Request r) {
        List<Object> options = new ArrayList<>();
        for (String code : r.get("acanum").split(",")) {
            StubData.Company company = data().company(code);
            if (company != null && company.acaOption != null) {
                JsonObject option = company.acaOption.deepCopy();
                option.addProperty("acanum", code);
                options.add(option);
            }
        }
        return json("status", 0, "data", options);
    }

    /** The students the user (a student or a parent) stands for in the academy. */
    private Object studentInfo(Request r) {
        List<Object> students = new ArrayList<>();
        for (JsonObject student : data().records("students")) {
            if (owns(student, r.get("acanum"), r.get("mid"))) {
                JsonObject reply = fields(student);
                reply.addProperty("mid", student.get("user").getAsString());
                students.add(reply);
            }
        }
        return json("status", 0, "studentdata", students);
    }

    /** The teacher's record with the teacher's class types or classes (TeacherApi). */
    private Object teacherInfo(Request r) {
        for (JsonObject teacher : data().records("teachers")) {
            if (owns(teacher, r.get("acanum"), r.get("mid"))) {
                JsonObject reply = fields(teacher);
                reply.addProperty("status", 0);
                reply.addProperty("mid", r.get("mid"));
                reply.addProperty("cid", r.get("acanum"));
                reply.addProperty("acanum", r.get("acanum"));
                reply.add("teacherdata", new Gson().toJsonTree(TeacherApi.teacherData(data(), teacher)));
                return reply;
            }
        }
        return json("status", 1);
    }
}
