// Backend stand-in for the hospital server: its in-memory tables (rows are JSON objects keyed by the app's field names).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalStore {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int nextId = 1000;

    public int nextId() {
        return nextId++;
    }

    public List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    public JsonObject add(String table, JsonObject row) {
        all(table).add(row);
        return row;
    }

    public boolean remove(String table, JsonObject row) {
        return all(table).remove(row);
    }

    /** Rows whose field, read as text, equals the value. */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (value != null && String.valueOf(value).equals(text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject get(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int number(JsonObject row, String field) {
        String value = text(row, field);
        return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }
}
