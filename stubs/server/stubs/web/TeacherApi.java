package stubs.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubs.StubData;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, ACA host family, the teachers' part: class types, classes and
 * their students, student search and detail, student photos (kept as uploaded) and bonus points given
 * to a student. Records used: "classtypes" (company, id, name, schoolgrade, grade), "classes" (company,
 * classid, classname, classtype), "students" (their "classinfo" says the classes), "bonusitems"
 * (company, title, point), "bonus" (company, student, title, regdate, writer, point), "studentphotos"
 * (company, student, and the image as "data" in base64 or "file" in the seed's folder). Replies carry status 0, or 1 when nothing matches.
 */
class TeacherApi {
    private final WebServer web;

    TeacherApi(WebServer web) {
        this.web = web;
        web.on("/Request_classlist.aspx", this::classList);
        web.on("/Request_studentlist.aspx", this::studentList);
        web.on("/Request_Student_Search.aspx", this::search);
        web.on("/request_student_detail.aspx", this::detail);
        web.on("/Request_Student_image.aspx", this::photo);
        web.on("/Upload_Student_Image.aspx", this::upload);
        web.on("/Request_Bonus_Item.aspx", this::bonusItems);
        web.on("/Insert_Student_Bonus.aspx", this::giveBonus);
    }

    private List<JsonObject> records(String kind, String company) {
        return records(web.data(), kind, company);
    }

    private static List<JsonObject> records(StubData data, String kind, String company) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : data.records(kind)) {
            if (record.get("company").getAsString().equals(company)) {
                result.add(record);
            }
        }
        return result;
    }

    private static String text(JsonObject record, String key) {
        return record.has(key) ? record.get(key).getAsString() : "";
    }

    /**
     * A teacher's teacherdata: for levels A1 and A2 the academy's class types (picked first, then one of
     * their classes), for other levels the teacher's own classes.
     */
    static List<Object> teacherData(StubData data, JsonObject teacher) {
        List<Object> rows = new ArrayList<>();
        String company = text(teacher, "company");
        if (text(teacher, "level").startsWith("A")) {
            for (JsonObject type : records(data, "classtypes", company)) {
                rows.add(json("id", type.get("id").getAsInt(), "name", text(type, "name"),
                        "schoolgrade", text(type, "schoolgrade"), "grade", text(type, "grade")));
            }
        } else {
            for (JsonObject cls : records(data, "classes", company)) {
                if (teacher.getAsJsonArray("classes").contains(cls.get("classid"))) {
                    rows.add(json("classid", text(cls, "classid"), "classname", text(cls, "classname")));
                }
            }
        }
        return rows;
    }

    private Object classList(Request r) {
        List<Object> classes = new ArrayList<>();
        for (JsonObject cls : records("classes", r.get("acanum"))) {
            if (text(cls, "classtype").equals(r.get("classqqtypeid"))) {
                classes.add(json("classid", text(cls, "classid"), "classname", text(cls, "classname")));
            }
        }
        return json("status", 0, "classlist", classes);
    }

    private static boolean inClass(JsonObject student, String classId) {
        for (JsonElement cls : student.getAsJsonArray("classinfo")) {
            if (text(cls.getAsJsonObject(), "classid").equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> minInfo(JsonObject student) {
        return json("studentid", text(student, "studentid"), "studentname", text(student, "name"),
                "handphone", text(student, "handphone"), "specialty", text(student, "specialty"), "move1", 1);
    }

    private Object studentList(Request r) {
        List<Object> students = new ArrayList<>();
        for (JsonObject student : records("students", r.get("acanum"))) {
            if (inClass(student, r.get("classid"))) {
                students.add(minInfo(student));
            }
        }
        return json("status", 0, "studentdata", students);
    }

    /** By name (stype "") or by phone (stype "p": the digits in any of the student's numbers). */
    private Object search(Request r) {
        String keyword = r.get("keyword").trim();
        String digits = keyword.replaceAll("\\D", "");
        List<Object> students = new ArrayList<>();
        for (JsonObject student : records("students", r.get("acanum"))) {
            boolean match = r.get("stype").equals("p")
                    ? !digits.isEmpty() && (text(student, "handphone") + "," + text(student, "phonehome") + ","
                    + text(student, "specialty")).replaceAll("[^\\d,]", "").contains(digits)
                    : text(student, "name").contains(keyword);
            if (match) {
                students.add(minInfo(student));
            }
        }
        return json("status", 0, "studentdata", students);
    }

    /** The student by student id, or the student whose messenger user is mid. */
    private JsonObject student(String company, String studentId, String mid) {
        for (JsonObject student : records("students", company)) {
            if (studentId.isEmpty() ? text(student, "user").equals(mid) : text(student, "studentid").equals(studentId)) {
                return student;
            }
        }
        return null;
    }

    private Object detail(Request r) {
        JsonObject student = student(r.get("acanum"), r.get("studentid"), r.get("mid"));
        if (student == null) {
            return json("status", 1);
        }
        JsonObject reply = AcaApi.fields(student);
        reply.addProperty("mid", text(student, "user"));
        return json("status", 0, "studentdata", List.of(reply));
    }

    private JsonObject photoRecord(String company, String studentId) {
        for (JsonObject photo : records("studentphotos", company)) {
            if (text(photo, "student").equals(studentId)) {
                return photo;
            }
        }
        return null;
    }

    /** The student's photo as last uploaded (404 when there is none). */
    private Object photo(Request r) throws IOException {
        JsonObject photo = photoRecord(r.get("acanum"), r.get("studentid"));
        if (photo == null) {
            return null;
        }
        return photo.has("data") ? Base64.getDecoder().decode(text(photo, "data"))
                : WebServer.seedFile(text(photo, "file"));
    }

    /** Keeps the uploaded photo (multipart: acanum, studentid, file) as the student's photo. */
    private Object upload(Request r) {
        AcaLifeApi.Part file = AcaLifeApi.Part.parse(r).get("file");
        if (file == null || student(r.get("acanum"), r.get("studentid"), "") == null) {
            return json("status", 1);
        }
        JsonObject photo = photoRecord(r.get("acanum"), r.get("studentid"));
        if (photo == null) {
            photo = new JsonObject();
            photo.addProperty("company", r.get("acanum"));
            photo.addProperty("student", r.get("studentid"));
            web.data().records("studentphotos").add(photo);
        }
        photo.remove("file");
        photo.addProperty("data", Base64.getEncoder().encodeToString(file.data));
        System.out.println("[stub web] photo of student " + r.get("studentid") + ": " + file.filename + " (" + file.data.length + " bytes)");
        return json("status", 0, "studentid", r.get("studentid"), "studentfile", file.filename);
    }

    private Object bonusItems(Request r) {
        List<Object> items = new ArrayList<>();
        for (JsonObject item : records("bonusitems", r.get("acanum"))) {
            items.add(json("title", text(item, "title"), "point", text(item, "point")));
        }
        return json("status", 0, "bonusitem", items);
    }

    /** Adds the points to the student's total and to the student's bonus history. */
    private Object giveBonus(Request r) {
        JsonObject student = student(r.get("acanum"), r.get("studentid"), "");
        int point;
        try {
            point = Integer.parseInt(r.get("point").trim());
        } catch (NumberFormatException e) {
            point = Integer.MIN_VALUE;
        }
        if (student == null || point == Integer.MIN_VALUE) {
            return json("status", 1);
        }
        String total = String.valueOf(Integer.parseInt(text(student, "bonustotal").isEmpty() ? "0" : text(student, "bonustotal")) + point);
        student.addProperty("bonustotal", total);
        JsonObject bonus = new JsonObject();
        bonus.addProperty("company", r.get("acanum"));
        bonus.addProperty("student", r.get("studentid"));
        bonus.addProperty("title", r.get("title"));
        bonus.addProperty("regdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        bonus.addProperty("writer", r.get("writer"));
        bonus.addProperty("point", point);
        web.data().records("bonus").add(bonus);
        return json("status", 0, "studentdata", List.of(json("studentid", r.get("studentid"), "bonustotal", total)));
    }
}
