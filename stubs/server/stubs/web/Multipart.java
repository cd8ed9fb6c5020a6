package stubs.web;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.web.WebServer.Request;

/**
 * The parts of a multipart/form-data request body (the app's OkHttp uploads): text parts go into the
 * request's form values, file parts are kept here by name.
 */
class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** A file part. */
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** The file parts by name; the text parts are added to the request's params. */
    static Map<String, Part> files(Request r) {
        Map<String, Part> files = new LinkedHashMap<>();
        String type = r.headers.getOrDefault("Content-Type", List.of("")).get(0);
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return files;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(r.body, boundary, 0); start >= 0; ) {
            int head = start + boundary.length + 2;
            int headEnd = indexOf(r.body, crlf2, head);
            int next = indexOf(r.body, boundary, head);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(r.body, head, headEnd - head, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILE.matcher(headers);
            byte[] data = Arrays.copyOfRange(r.body, headEnd + 4, next - 2);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), new Part(file.group(1), data));
                } else {
                    r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        return files;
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
