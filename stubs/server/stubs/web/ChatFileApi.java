package stubs.web;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.StubData;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, the chat's files (the version data's UploadURL, DownloadURL, UploadVURL,
 * DownloadVURL): a long text, a photo or file, a video with its thumbnail are kept as uploaded (records
 * "chatfiles": AttSEQ, room, user, FileName, FileExt, AttSize, the bytes in Base64) and handed back by their
 * AttSEQ. An upload's reply is the file's description the app sends on as the message (StatusCode "200").
 */
class ChatFileApi {
    private final WebServer web;

    ChatFileApi(WebServer web) {
        this.web = web;
        web.on("/Common/FileUpload.aspx", this::upload);
        web.on("/Common/VideoUpload.aspx", this::upload);
        web.on("/Common/FileDownload.aspx", this::download);
        web.on("/Common/VideoDownload.aspx", this::download);
    }

    /** A long text (p_talk_text), a file (part "file") or a video (parts "file" and "thumb", p_duration). */
    private Object upload(Request r) throws IOException {
        Map<String, AcaLifeApi.Part> parts = AcaLifeApi.Part.parse(r);
        long room = parse(r.get("p_room_id"));
        long user = parse(r.get("p_user_seq"));
        if (web.data().room(room) == null || web.data().user(user) == null) {
            return json("StatusCode", "400", "ErrorMesage", "대화방이 없습니다.");
        }
        AcaLifeApi.Part file = parts.get("file");
        return keep(web.data(), r.host, room, user, file != null ? file.filename : null,
                file != null ? file.data : r.get("p_talk_text").getBytes(StandardCharsets.UTF_8),
                parts.containsKey("thumb") ? parts.get("thumb").data : null, r.get("p_duration"));
    }

    /**
     * Keeps a file of the room (a long text when name is null, a video when it has a thumbnail) and gives
     * its description; host is the web API's as the app names it (localhost:PORT).
     */
    static Map<String, Object> keep(StubData data, String host, long room, long user, String name, byte[] bytes, byte[] thumb,
                                    String duration) throws IOException {
        long seq = 1;
        for (JsonObject known : data.records("chatfiles")) {
            seq = Math.max(seq, known.get("AttSEQ").getAsLong() + 1);
        }
        name = name != null ? name : "talk_" + seq + ".txt";
        JsonObject record = new JsonObject();
        record.addProperty("AttSEQ", seq);
        record.addProperty("room", room);
        record.addProperty("user", user);
        record.addProperty("FileName", name);
        record.addProperty("FileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        record.addProperty("AttSize", bytes.length);
        record.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        if (thumb != null) {
            record.addProperty("thumb", Base64.getEncoder().encodeToString(thumb));
        }
        data.records("chatfiles").add(record);
        System.out.println("[stub web] chat file " + seq + " " + name + " (" + bytes.length + " bytes) in room " + room);

        String download = "https://" + host + "/Common/FileDownload.aspx?p_att_seq=" + seq;
        Map<String, Object> reply = json("StatusCode", "200", "ErrorMesage", "", "AttSEQ", seq, "RoomID", String.valueOf(room),
                "FileName", name, "FileExt", record.get("FileExt").getAsString(), "AttSize", String.valueOf(bytes.length),
                "ThumbURL", download + (thumb != null ? "&p_thumb=Y" : ""));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image != null) {
            for (String key : new String[]{"ImageWidth", "OrgImageWidth"}) {
                reply.put(key, String.valueOf(image.getWidth()));
            }
            for (String key : new String[]{"ImageHeight", "OrgImageHeight"}) {
                reply.put(key, String.valueOf(image.getHeight()));
            }
        }
        if (thumb != null) {
            reply.put("VideoURL", "https://" + host + "/Common/VideoDownload.aspx?p_att_seq=" + seq);
            reply.put("Duration", duration);
        }
        return reply;
    }

    /** A file's bytes by p_att_seq (in the address or the multipart form); p_thumb=Y: a video's thumbnail. */
    private Object download(Request r) {
        AcaLifeApi.Part.parse(r);
        for (JsonObject file : web.data().records("chatfiles")) {
            if (file.get("AttSEQ").getAsString().equals(r.get("p_att_seq"))) {
                String key = r.get("p_thumb").equals("Y") && file.has("thumb") ? "thumb" : "data";
                return Base64.getDecoder().decode(file.get(key).getAsString());
            }
        }
        return null;
    }

    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
