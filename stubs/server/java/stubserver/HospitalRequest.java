// Backend stand-in for the hospital server: one request as the app sends it (form, JSON or multipart body; session cookie).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HospitalRequest {

    public static final String SESSION_COOKIE = "HOSPITAL_SESSION";
    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** An uploaded file part. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public final String path;
    /** "http://host:port/api/", for the file URLs the replies carry. */
    public final String base;
    public final Map<String, String> form = new HashMap<>();
    public JsonObject json = new JsonObject();
    public final List<Part> files = new ArrayList<>();
    public String session;
    /** A new session token to hand back in Set-Cookie (login). */
    public String newSession;

    public HospitalRequest(HttpExchange exchange, String prefix) throws Exception {
        path = exchange.getRequestURI().getPath().substring(prefix.length());
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && SESSION_COOKIE.equals(pair[0])) {
                    session = pair[1].replace("\"", "");
                }
            }
        }
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject()) {
                json = element.getAsJsonObject();
            }
        } else if (type.startsWith("multipart/")) {
            readParts(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public boolean isJson() {
        return json.size() > 0;
    }

    /** A parameter from the form or the JSON body; null when not sent. */
    public String str(String name) {
        if (form.containsKey(name)) {
            return form.get(name);
        }
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public Integer integer(String name) {
        String value = str(name);
        return value == null || value.trim().isEmpty() ? null : (int) Double.parseDouble(value.trim());
    }

    public int integer(String name, int fallback) {
        Integer value = integer(name);
        return value == null ? fallback : value;
    }

    private void readForm(String text) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private void readParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            Part part = new Part();
            Matcher name = PART_NAME.matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            Matcher file = PART_FILE.matcher(headers);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            if (file.find()) {
                part.fileName = file.group(1);
                part.bytes = content;
                files.add(part);
            } else {
                String value = new String(content, StandardCharsets.UTF_8);
                // a String @Part goes through the Gson converter: a JSON string with its quotes
                if (part.contentType != null && part.contentType.startsWith("application/json")) {
                    JsonElement element = JsonParser.parseString(value);
                    value = element.isJsonPrimitive() ? element.getAsString() : value;
                }
                form.put(part.name, value);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
