package stubs.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the admission-information site the app reads over plain http (the app's
 * NioUrl.UWAY_URL): the paged list of admission analyses, one analysis with its text, the banner, and
 * the analyses' attached files. The analyses are the seed's "analysis" records (every value a string,
 * as the site sends them; "files" lists the attachments with their text); reading one counts it.
 */
class UwayApi {
    private static final int PAGE = 10;
    private final WebServer web;

    UwayApi(WebServer web) {
        this.web = web;
        web.on("/coop/aca/analy_list.php", this::list);
        web.on("/coop/aca/analy_content.php", this::content);
        web.on("/coop/aca/uway_banner.php", this::banner);
        web.on("/coop/aca/uway_banner.png", r -> WebServer.seedFile("uway_banner.png"));
        web.on("/cms/page/file_down.htm", this::file);
    }

    /** The analyses newest first, ten a page; LIST is keyed by row number, as the site sends it. */
    private Object list(Request r) {
        List<JsonObject> all = new ArrayList<>(web.data().records("analysis"));
        all.sort(Comparator.comparing((JsonObject a) -> Integer.parseInt(a.get("SEQ").getAsString())).reversed());
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        JsonObject list = new JsonObject();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(all.size(), page * PAGE); i++) {
            JsonObject row = item(all.get(i));
            row.remove("CONTENT");
            list.add(String.valueOf(i), row);
        }
        return json("RESULT", json("LIST", list, "TOTAL_CNT", String.valueOf(all.size())));
    }

    private Object content(Request r) {
        for (JsonObject analysis : web.data().records("analysis")) {
            if (analysis.get("SEQ").getAsString().equals(r.get("seq"))) {
                analysis.addProperty("READ_CNT", String.valueOf(Integer.parseInt(analysis.get("READ_CNT").getAsString()) + 1));
                return json("ERROR_CODE", "0000", "ERROR_TEXT", "", "RESULT", json("CONTENTS", item(analysis)));
            }
        }
        return json("ERROR_CODE", "0001", "ERROR_TEXT", "no analysis " + r.get("seq"), "RESULT", json());
    }

    /** The site's fields; FILE_CNT and FILE_LINK ("id|name:id|name") come from the attached files. */
    private static JsonObject item(JsonObject analysis) {
        JsonObject item = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : analysis.entrySet()) {
            if (!entry.getKey().equals("files")) {
                item.add(entry.getKey(), entry.getValue());
            }
        }
        List<String> links = new ArrayList<>();
        if (analysis.has("files")) {
            for (JsonElement file : analysis.getAsJsonArray("files")) {
                links.add(file.getAsJsonObject().get("id").getAsString() + "|" + file.getAsJsonObject().get("name").getAsString());
            }
        }
        item.addProperty("FILE_CNT", String.valueOf(links.size()));
        item.addProperty("FILE_LINK", String.join(":", links));
        return item;
    }

    /** The banner: its link and image address ("{host}" is this server). */
    private Object banner(Request r) {
        List<JsonObject> banners = web.data().records("uwayBanner");
        if (banners.isEmpty()) {
            return json("RESULT", json());
        }
        return json("RESULT", json("UWAY_BANNER", json(
                "LINK", banners.get(0).get("LINK").getAsString().replace("{host}", r.host),
                "IMG", banners.get(0).get("IMG").getAsString().replace("{host}", r.host))));
    }

    private Object file(Request r) {
        for (JsonObject analysis : web.data().records("analysis")) {
            if (analysis.has("files")) {
                for (JsonElement element : analysis.getAsJsonArray("files")) {
                    JsonObject file = element.getAsJsonObject();
                    if (file.get("id").getAsString().equals(r.get("CMS_FILES_SEQ"))) {
                        return file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        }
        return null;
    }
}
