package stubs.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, a student's academy life: the dashboard, attendance, progress,
 * make-up lectures, homework (with the student's uploaded files), exams, counselling, bonus points,
 * evaluations and bus stops on the ACA host (Request_*.aspx, dashboard.aspx), the same records on the
 * ACA ONE host (/api/AcaLife/*), and the academy's web pages: the diagnosis test, the mobile test and
 * the tuition pages (AcaWeb/pay). The pages are plain HTML whose links use the app's schemes (popup://,
 * popkicc://, popkis://, open://, close://); the payment providers behind them are stand-ins that
 * always answer unpaid, so nothing gets paid.
 * Records (seed "records", by kind) belong to a student: keys "company" and "student" (the studentid);
 * "file" holds an attachment's text. A date in a record may be written "{day+N}" or "{day-N:FORMAT}":
 * N days from today, as yyyyMMdd or in the given format. The setting stubs.missing (paths, comma
 * separated) makes those pages answer 404, as a server that lacks them.
 */
class AcaLifeApi {
    private static final Set<String> OWN = Set.of("company", "student", "file");
    private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)(?::([^}]+))?}");
    private static final String[] DATED = {"attends", "progress", "lectures", "homework", "exams", "counsels", "bonus"};
    private final WebServer web;
    private final AcaOneApi acaOne;

    AcaLifeApi(WebServer web, AcaOneApi acaOne) {
        this.web = web;
        this.acaOne = acaOne;
        web.on("/dashboard.aspx", this::dashboard);
        web.on("/Request_Attend.aspx", r -> list(r, "attends", "date", r.get("reqdate")));
        web.on("/Request_Homework.aspx", r -> page(r, "homework", "duedate"));
        web.on("/Request_Progress.aspx", r -> page(r, "progress", "regdate"));
        web.on("/Request_Lecture.aspx", r -> page(r, "lectures", "sdate"));
        web.on("/Request_counsel.aspx", r -> page(r, "counsels", "date"));
        web.on("/Request_Bonus.aspx", r -> page(r, "bonus", "regdate"));
        web.on("/Request_exam.aspx", r -> list(r, "exams", "date", ""));
        web.on("/Request_Evaluation.aspx", r -> list(r, "evaluations", "yymm", ""));
        web.on("/Request_BusStop.aspx", this::busStops);
        web.on("/update_badge.aspx", this::readBadge);
        web.on("/Get_Student_Files.aspx", this::studentFiles);
        web.on("/Upload_Student_File.aspx", this::upload);
        web.on("/Delete_Student_File.aspx", this::deleteFile);
        web.on("/Download_File.aspx", this::download);
        web.on("/AcaWeb2/Eval/Test.aspx", this::diagnosis);
        web.on("/Examp/Index", this::mobileTest);
        web.on("/AcaWeb/pay/list.aspx", this::payList);
        web.on("/AcaWeb/pay/card.aspx", r -> provider(r, "카드 결제"));
        web.on("/AcaWeb/pay/kicc.aspx", r -> provider(r, "KICC 간편결제"));
        web.on("/AcaWeb/pay/kis.aspx", this::kis);
        web.on("/api/AcaLife/GetDashBoard", this::oneDashboard);
        web.on("/api/AcaLife/GetAttendListForCalendar", this::oneAttends);
        web.on("/api/AcaLife/GetCounselList", this::oneCounsels);
        web.on("/api/AcaLife/GetCounselInfo", this::oneCounsel);
    }

    // ---------------------------------------------------------------- records

    /** The student's records of a kind, dates filled in, newest first by the key. */
    private List<JsonObject> records(String kind, String company, String student, String sortKey) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : web.data().records(kind)) {
            if (record.get("company").getAsString().equals(company) && record.get("student").getAsString().equals(student)) {
                result.add(dated(record));
            }
        }
        if (sortKey != null) {
            result.sort(Comparator.comparing((JsonObject o) -> o.has(sortKey) ? o.get(sortKey).getAsString() : "").reversed());
        }
        return result;
    }

    /** A copy with "{day...}" dates written out. */
    private static JsonObject dated(JsonObject record) {
        JsonObject copy = record.deepCopy();
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                Matcher m = DAY.matcher(entry.getValue().getAsString());
                StringBuilder text = new StringBuilder();
                while (m.find()) {
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DATE, Integer.parseInt(m.group(1)));
                    m.appendReplacement(text, new SimpleDateFormat(m.group(2) == null ? "yyyyMMdd" : m.group(2), Locale.KOREA).format(day.getTime()));
                }
                m.appendTail(text);
                copy.addProperty(entry.getKey(), text.toString());
            }
        }
        return copy;
    }

    /** The record as the app gets it, without the keys that say whose it is. */
    private static JsonObject reply(JsonObject record) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : record.entrySet()) {
            if (!OWN.contains(entry.getKey())) {
                result.add(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static List<JsonObject> replies(List<JsonObject> records) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records) {
            result.add(reply(record));
        }
        return result;
    }

    /** The yyyyMMdd day a date value ("yyyyMMdd", "yyyy-MM-dd HH:mm", "yyyy-MM") stands for. */
    private static String day(JsonObject record, String key) {
        String value = record.has(key) ? record.get(key).getAsString().replaceAll("[^0-9]", "") : "";
        return value.length() >= 8 ? value.substring(0, 8) : value;
    }

    /** All the student's records of a kind whose date starts with the prefix (e.g. a month). */
    private Object list(Request r, String kind, String dateKey, String prefix) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records(kind, r.get("acanum"), r.get("studentid"), dateKey)) {
            if (day(record, dateKey).startsWith(prefix)) {
                result.add(reply(record));
            }
        }
        return json("status", 0, "studentdata", result);
    }

    /** One page (startnum to endnum) of the student's records, newest first. */
    private Object page(Request r, String kind, String dateKey) {
        List<JsonObject> all = records(kind, r.get("acanum"), r.get("studentid"), dateKey);
        int from = Math.min(Integer.parseInt(r.get("startnum")), all.size());
        int to = Math.min(Integer.parseInt(r.get("endnum")), all.size());
        return json("status", 0, "studentdata", replies(all.subList(from, to)));
    }

    // ---------------------------------------------------------------- dashboard

    /** The day's sections and the week's timetable; "b"/"f" ask for the nearest earlier/later day that has any. */
    private Object dashboard(Request r) {
        String company = r.get("acanum");
        String student = r.get("studentid");
        String date = r.get("reqdate");
        if (!r.get("stype").isEmpty()) {
            TreeSet<String> days = new TreeSet<>();
            for (String kind : DATED) {
                String key = dateKey(kind);
                for (JsonObject record : records(kind, company, student, null)) {
                    days.add(day(record, key));
                }
            }
            date = r.get("stype").equals("b") ? days.lower(date) : days.higher(date);
            if (date == null) {
                return json("status", 0, "resultdate", "", "bonustotal", 0, "itemlist", new ArrayList<>());
            }
        }
        List<Object> items = new ArrayList<>();
        items.add(section("attend", onDay("attends", company, student, date)));
        items.add(section("progress", onDay("progress", company, student, date)));
        items.add(section("lecture", onDay("lectures", company, student, date)));
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject task : records("homework", company, student, "duedate")) {
            if (day(task, "startdate").compareTo(date) <= 0 && day(task, "duedate").compareTo(date) >= 0) {
                due.add(reply(task));
            }
        }
        items.add(section("homework", due));
        items.add(section("exam", onDay("exams", company, student, date)));
        items.add(section("counsel", onDay("counsels", company, student, date)));
        items.add(section("unpaid", replies(unpaid(company, student))));
        items.add(section("timetable", replies(records("timetable", company, student, null))));
        items.add(section("bonus", onDay("bonus", company, student, date)));
        for (String header : new String[]{"evaluation", "paid", "diagnosis", "busstop"}) {
            items.add(section(header, new ArrayList<>()));
        }
        int bonusTotal = 0;
        for (JsonObject bonus : records("bonus", company, student, null)) {
            bonusTotal += bonus.get("point").getAsInt();
        }
        return json("status", 0, "resultdate", date, "bonustotal", bonusTotal, "itemlist", items);
    }

    private static String dateKey(String kind) {
        switch (kind) {
            case "progress":
            case "bonus":
                return "regdate";
            case "lectures":
                return "sdate";
            case "homework":
                return "startdate";
            default:
                return "date";
        }
    }

    private List<JsonObject> onDay(String kind, String company, String student, String date) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records(kind, company, student, null)) {
            if (day(record, dateKey(kind)).equals(date)) {
                result.add(reply(record));
            }
        }
        return result;
    }

    private static Map<String, Object> section(String type, List<JsonObject> items) {
        return json("itemtype", type, "item", items);
    }

    private List<JsonObject> unpaid(String company, String student) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : records("tuition", company, student, "date")) {
            if (item.get("paydate").getAsString().isEmpty()) {
                result.add(item);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- other lists

    /** The stops of the asked day's weekday ("월요일"...). */
    private Object busStops(Request r) {
        try {
            Date day = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).parse(r.get("reqdate"));
            String weekday = new SimpleDateFormat("EEEE", Locale.KOREA).format(day);
            List<JsonObject> stops = new ArrayList<>();
            for (JsonObject stop : records("busstops", r.get("acanum"), r.get("studentid"), null)) {
                if (stop.get("day_name").getAsString().equals(weekday)) {
                    stops.add(reply(stop));
                }
            }
            return json("status", 0, "data", stops);
        } catch (ParseException e) {
            return json("status", 1, "data", new ArrayList<>());
        }
    }

    /** The student has read the lecture or homework with this sid. */
    private Object readBadge(Request r) {
        int marked = 0;
        for (String kind : new String[]{"lectures", "homework"}) {
            for (JsonObject record : web.data().records(kind)) {
                if (owned(record, r) && record.get("sid").getAsString().equals(r.get("sid"))) {
                    record.addProperty("state", "1");
                    marked++;
                }
            }
        }
        return json("status", marked > 0 ? 0 : 1);
    }

    private static boolean owned(JsonObject record, Request r) {
        return record.get("company").getAsString().equals(r.get("acanum")) && record.get("student").getAsString().equals(r.get("studentid"));
    }

    private JsonObject homework(Request r, String key, String value) {
        for (JsonObject task : web.data().records("homework")) {
            if (owned(task, r) && task.get(key).getAsString().equals(value)) {
                return task;
            }
        }
        return null;
    }

    /** The files the student handed in for a homework (contentid = its id). */
    private Object studentFiles(Request r) {
        JsonObject task = homework(r, "id", r.get("contentid"));
        if (task == null) {
            return json("status", 1);
        }
        return json("status", 0, "studentdata", files(r, task.get("sid").getAsString()));
    }

    private List<Object> files(Request r, String sid) {
        List<Object> result = new ArrayList<>();
        for (JsonObject file : web.data().records("studentfiles")) {
            if (owned(file, r) && file.get("sid").getAsString().equals(sid)) {
                result.add(json("id", file.get("sid").getAsInt(), "student_file_id", file.get("student_file_id").getAsInt(),
                        "student_file", file.get("student_file").getAsString()));
            }
        }
        return result;
    }

    /** Keeps a file the student hands in (multipart: acanum, studentid, sid, file). */
    private Object upload(Request r) {
        Part file = Part.parse(r).get("file");
        Request form = r;
        if (file == null || homework(form, "sid", form.get("sid")) == null) {
            return json("status", 1, "studentdata", List.of(json()));
        }
        int id = 1;
        for (JsonObject known : web.data().records("studentfiles")) {
            id = Math.max(id, known.get("student_file_id").getAsInt() + 1);
        }
        JsonObject record = new JsonObject();
        record.addProperty("company", form.get("acanum"));
        record.addProperty("student", form.get("studentid"));
        record.addProperty("sid", form.get("sid"));
        record.addProperty("student_file_id", id);
        record.addProperty("student_file", file.filename);
        record.addProperty("data", java.util.Base64.getEncoder().encodeToString(file.data));
        web.data().records("studentfiles").add(record);
        JsonObject task = homework(form, "sid", form.get("sid"));
        task.addProperty("student_file", file.filename);
        task.addProperty("student_file_id", id);
        System.out.println("[stub web] homework file " + file.filename + " (" + file.data.length + " bytes) from " + form.get("studentid"));
        return json("status", 0, "studentdata", List.of(json("id", form.get("sid"), "student_file_id", id, "student_file", file.filename)));
    }

    private Object deleteFile(Request r) {
        boolean removed = web.data().records("studentfiles").removeIf(file -> owned(file, r)
                && file.get("sid").getAsString().equals(r.get("sid")) && file.get("student_file_id").getAsString().equals(r.get("student_file_id")));
        return json("status", removed ? 0 : 1, "studentdata", files(r, r.get("sid")));
    }

    /** Type C: a progress note's file (id), A: a homework's file (id), B: a handed-in file (mfid). */
    private Object download(Request r) {
        Part.parse(r);
        Request form = r;
        String type = form.get("Type");
        if (type.equals("B")) {
            for (JsonObject file : web.data().records("studentfiles")) {
                if (file.get("student_file_id").getAsString().equals(form.get("mfid"))) {
                    return java.util.Base64.getDecoder().decode(file.get("data").getAsString());
                }
            }
            return null;
        }
        for (JsonObject record : web.data().records(type.equals("C") ? "progress" : "homework")) {
            if (record.get("company").getAsString().equals(form.get("acanum")) && record.get("id").getAsString().equals(form.get("id"))
                    && record.has("file")) {
                return record.get("file").getAsString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- web pages

    private static boolean missing(Request r) {
        for (String path : System.getProperty("stubs.missing", "").split(",")) {
            if (!path.isEmpty() && path.equalsIgnoreCase(r.path)) {
                return true;
            }
        }
        return false;
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private JsonObject student(String company, String studentId) {
        for (JsonObject student : web.data().records("students")) {
            if (student.get("company").getAsString().equals(company) && student.get("studentid").getAsString().equals(studentId)) {
                return student;
            }
        }
        return null;
    }

    /** The diagnosis test page of a student of the academy (p_cust_no, p_student_id). */
    private Object diagnosis(Request r) {
        JsonObject student = student(r.get("p_cust_no"), r.get("p_student_id"));
        if (missing(r) || student == null) {
            return null;
        }
        StringBuilder tests = new StringBuilder();
        for (JsonObject test : records("diagnosis", r.get("p_cust_no"), r.get("p_student_id"), "date")) {
            tests.append("<p>").append(test.get("title").getAsString()).append(" : ").append(test.get("result").getAsString()).append("</p>");
        }
        return page("진단평가 (" + student.get("name").getAsString() + ")", tests.length() > 0 ? tests.toString() : "<p>응시한 진단평가가 없습니다.</p>");
    }

    private Object mobileTest(Request r) {
        JsonObject student = student(r.get("custNum"), r.get("studentId"));
        if (missing(r) || student == null) {
            return null;
        }
        return page("모바일시험 (" + student.get("name").getAsString() + ")", "<p>응시할 수 있는 모바일시험이 없습니다.</p>");
    }

    /** The unpaid tuition with a link per payment way, or (p_tab_type=paid_only) what was paid. */
    private Object payList(Request r) {
        JsonObject student = student(r.get("p_cust_no"), r.get("p_student_id"));
        if (missing(r) || student == null) {
            return null;
        }
        String name = student.get("name").getAsString();
        StringBuilder rows = new StringBuilder("<ul>");
        if (r.get("p_tab_type").equals("paid_only")) {
            for (JsonObject item : records("tuition", r.get("p_cust_no"), r.get("p_student_id"), "paydate")) {
                if (!item.get("paydate").getAsString().isEmpty()) {
                    rows.append("<li>").append(item.get("paydate").getAsString()).append(" ").append(item.get("itemname").getAsString())
                            .append(" ").append(won(item)).append(" 납입</li>");
                }
            }
            return page("납입이력 (" + name + ")", rows + "</ul>");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject item : unpaid(r.get("p_cust_no"), r.get("p_student_id"))) {
            ids.add(item.get("id").getAsString());
            rows.append("<li>").append(item.get("itemname").getAsString()).append(" ").append(won(item)).append("</li>");
        }
        String pay = "p_pay_ids=" + String.join(",", ids);
        return page("결제 대상 내역 (" + name + ")", rows + "</ul>"
                + (ids.isEmpty() ? "<p>결제할 내역이 없습니다.</p>" : "<a href=\"popup://card.aspx?" + pay + "\">카드 결제</a> "
                + "<a href=\"popkicc://kicc.aspx?" + pay + "\">간편 결제</a> <a href=\"popkis://kis.aspx?" + pay + "\">앱카드 결제</a> ")
                + "<a href=\"open://list.aspx?p_t=MA\">새로고침</a> <a href=\"close://\">닫기</a>");
    }

    private static String won(JsonObject item) {
        return String.format("%,d원", item.get("money").getAsInt());
    }

    /** A payment provider stand-in: it takes no payment and hands back to the list (unpaid). */
    private Object provider(Request r, String way) {
        if (missing(r) || student(r.get("p_cust_no"), r.get("p_student_id")) == null) {
            return null;
        }
        return page(way, "<p>결제 대행사에 연결할 수 없어 결제되지 않았습니다. (미결제)</p>"
                + "<a href=\"close://list.aspx?p_t=MA\">확인</a>");
    }

    /** The KIS page hands over to the NICE app card (callkis://); the card app answers nothing here. */
    private Object kis(Request r) {
        if (missing(r) || student(r.get("p_cust_no"), r.get("p_student_id")) == null) {
            return null;
        }
        int total = 0;
        for (JsonObject item : unpaid(r.get("p_cust_no"), r.get("p_student_id"))) {
            total += item.get("money").getAsInt();
        }
        return page("앱카드 결제", "<p>결제 금액 " + String.format("%,d원", total) + "</p>"
                + "<a href=\"callkis://go?partner_cd=STUB&partner_id=stub&merchant_cd=stub&van_id=stub&pay_order=1&payPrice=" + total
                + "&p_t=MA&p_cust_no=" + r.get("p_cust_no") + "&p_student_id=" + r.get("p_student_id") + "&p_pay_ids=" + r.get("p_pay_ids")
                + "&p_pay_type=card&payCode=0&bname=&btel=&ems=&quarts=00&returl=\">앱카드로 결제</a> "
                + "<a href=\"close://list.aspx?p_t=MA\">취소</a>");
    }

    // ---------------------------------------------------------------- ACA ONE

    /** The student of an ACA ONE request, if the encToken's holder stands for it; else null. */
    private String oneStudent(Request r) {
        String[] holder = acaOne.encTokens.get(String.valueOf(r.headers.getOrDefault("encToken", List.of("")).get(0)));
        if (holder == null) {
            return null;
        }
        JsonObject student = student(holder[1], r.get("studentId"));
        return student != null && AcaApi.owns(student, holder[1], holder[0]) ? holder[1] : null;
    }

    private static Map<String, Object> one(Object data) {
        Map<String, Object> reply = AcaOneApi.done();
        reply.put("jsonData", data);
        return reply;
    }

    private static String dashed(String yyyyMMdd) {
        return yyyyMMdd.length() < 8 ? yyyyMMdd : yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    private Object oneDashboard(Request r) {
        String company = oneStudent(r);
        if (company == null) {
            return AcaOneApi.refused(AcaOneApi.ERR_AUTH, "인증 정보가 없습니다.");
        }
        String student = r.get("studentId");
        String date = r.get("reqDate").replace("-", "");
        List<Object> attend = new ArrayList<>();
        for (JsonObject a : records("attends", company, student, null)) {
            if (day(a, "date").equals(date)) {
                attend.add(json("attendStatus", a.get("status").getAsString(), "className", a.get("classname").getAsString()));
            }
        }
        List<Object> unpaid = new ArrayList<>();
        for (JsonObject item : unpaid(company, student)) {
            unpaid.add(json("amount", item.get("money").getAsInt(), "className", item.get("classname").getAsString(),
                    "chargeName", item.get("itemname").getAsString()));
        }
        List<Object> counsel = new ArrayList<>(counsels(company, student));
        List<Object> timetable = new ArrayList<>();
        for (JsonObject row : records("timetable", company, student, null)) {
            timetable.add(json("className", row.get("classname").getAsString(), "duration", row.get("duration").getAsString(),
                    "dayNo", row.get("dayindex").getAsInt() - 1, "startDate", dashed(day(row, "startdate"))));
        }
        return one(json("attend", attend, "unpaid", unpaid, "counsel", counsel.subList(0, Math.min(1, counsel.size())), "timetable", timetable));
    }

    /** Counselling notes as ACA ONE lists them, newest first; counselId = position in the seed + 1. */
    private List<Map<String, Object>> counsels(String company, String student) {
        List<Map<String, Object>> result = new ArrayList<>();
        List<JsonObject> all = web.data().records("counsels");
        for (int i = 0; i < all.size(); i++) {
            JsonObject c = dated(all.get(i));
            if (c.get("company").getAsString().equals(company) && c.get("student").getAsString().equals(student)) {
                result.add(json("counselId", i + 1, "counselDate", dashed(day(c, "date")), "counselContent", c.get("content").getAsString(),
                        "writerName", c.get("pname").getAsString()));
            }
        }
        result.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("counselDate")).reversed());
        return result;
    }

    private Object oneAttends(Request r) {
        String company = oneStudent(r);
        if (company == null) {
            return AcaOneApi.refused(AcaOneApi.ERR_AUTH, "인증 정보가 없습니다.");
        }
        String month = r.get("reqDate").replace("-", "").substring(0, 6);
        Map<String, List<Object>> days = new LinkedHashMap<>();
        int id = 0;
        for (JsonObject a : records("attends", company, r.get("studentId"), "date")) {
            id++;
            if (day(a, "date").startsWith(month)) {
                days.computeIfAbsent(dashed(day(a, "date")), d -> new ArrayList<>()).add(json("attendId", id, "classId", a.get("classid").getAsString(),
                        "className", a.get("classname").getAsString(), "attendStatus", a.get("status").getAsString(),
                        "attendKubun", a.has("kubun") ? a.get("kubun").getAsString() : "", "reason", a.get("reason").getAsString()));
            }
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            result.add(json("attendDay", day.getKey(), "attendList", day.getValue()));
        }
        return one(result);
    }

    private Object oneCounsels(Request r) {
        String company = oneStudent(r);
        if (company == null) {
            return AcaOneApi.refused(AcaOneApi.ERR_AUTH, "인증 정보가 없습니다.");
        }
        List<Map<String, Object>> all = counsels(company, r.get("studentId"));
        int size = Integer.parseInt(r.get("pageListCount"));
        int from = Math.min((Integer.parseInt(r.get("pageNum")) - 1) * size, all.size());
        Map<String, Object> reply = one(all.subList(Math.max(from, 0), Math.min(Math.max(from, 0) + size, all.size())));
        reply.putAll(json("pageNum", Integer.parseInt(r.get("pageNum")), "pageListCount", size, "pageAllCount", all.size()));
        return reply;
    }

    private Object oneCounsel(Request r) {
        String[] holder = acaOne.encTokens.get(String.valueOf(r.headers.getOrDefault("encToken", List.of("")).get(0)));
        List<JsonObject> all = web.data().records("counsels");
        int index = Integer.parseInt(r.get("counselId")) - 1;
        if (holder == null || index < 0 || index >= all.size() || !all.get(index).get("company").getAsString().equals(holder[1])) {
            return AcaOneApi.refused(AcaOneApi.ERR_AUTH, "상담 정보가 없습니다.");
        }
        JsonObject c = dated(all.get(index));
        JsonObject student = student(holder[1], c.get("student").getAsString());
        if (!AcaApi.owns(student, holder[1], holder[0])) {
            return AcaOneApi.refused(AcaOneApi.ERR_AUTH, "상담 정보가 없습니다.");
        }
        return one(json("status", "Y", "studentId", c.get("student").getAsInt(), "studentName", student.get("name").getAsString(),
                "className", c.get("classname").getAsString(), "targetGroupName", c.get("ctype").getAsString(),
                "counselTypeName", c.get("ctype").getAsString(), "counselSubjectName", c.get("subject").getAsString(),
                "counselContent", c.get("content").getAsString(), "writerName", c.get("pname").getAsString(),
                "counselDate", dashed(day(c, "date"))));
    }

    // ---------------------------------------------------------------- multipart

    /** One part of a multipart/form-data body; the text parts also go into the request's params. */
    static class Part {
        String filename;
        byte[] data;

        static Map<String, Part> parse(Request r) {
            Map<String, Part> parts = new LinkedHashMap<>();
            String type = r.headers.getOrDefault("Content-Type", List.of("")).get(0);
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = r.body;
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headerStart = start + boundary.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, boundary, headerStart);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    Part part = new Part();
                    part.filename = file.find() ? file.group(1) : null;
                    part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                    parts.put(name.group(1), part);
                    if (part.filename == null) {
                        r.params.put(name.group(1), new String(part.data, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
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
}
