package pt.fenbevio.grid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the app.php stand-in (see AppPhpServer): schedule, event_view, event_update, ocorrencia_view, event_type, event_add (stubs/seed/calendar.json).
 * Schedule days are placed relative to the current month, so the calendar works on any date. An
 * added event joins the schedule (and event_view) of this server.
 */
final class CalendarOps {

    private CalendarOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("calendar");
        JsonArray schedule = new JsonArray();
        Map<String, JsonObject> events = new LinkedHashMap<>();
        Map<String, JsonObject> occurrences = new LinkedHashMap<>();
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);
        for (JsonElement element : seed.getAsJsonArray("schedule")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            String day = firstOfMonth.plusMonths(item.remove("month").getAsInt())
                    .withDayOfMonth(item.remove("day").getAsInt()).toString();
            item.addProperty("data", day);
            schedule.add(item);
            String id = item.get("id").getAsString();
            if (seed.getAsJsonObject("events").has(id)) {
                events.put(id, event(id, day, item.get("tipo").getAsString(), seed.getAsJsonObject("events").getAsJsonObject(id)));
            }
            if (seed.getAsJsonObject("ocorrencias").has(id)) {
                JsonObject occurrence = seed.getAsJsonObject("ocorrencias").getAsJsonObject(id).deepCopy();
                occurrence.addProperty("dia", day);
                occurrences.put(id, occurrence);
            }
        }
        JsonArray groups = seed.getAsJsonArray("event_types");
        JsonObject newEvent = seed.getAsJsonObject("new_event");
        int[] added = {0};

        server.on("schedule", call -> {
            String from = call.param("inicio");
            String to = call.param("fim");
            if (from == null || to == null) {
                return AppPhpServer.status(400);
            }
            JsonArray items = new JsonArray();
            for (JsonElement element : schedule) {
                String day = element.getAsJsonObject().get("data").getAsString();
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    items.add(element);
                }
            }
            JsonObject body = new JsonObject();
            body.add("schedule", items);
            return AppPhpServer.json(body);
        });
        server.on("event_view", call -> {
            JsonObject event = events.get(call.param("id"));
            return event == null ? AppPhpServer.status(404) : AppPhpServer.json(event);
        });
        server.on("event_update", call -> {
            JsonObject event = events.get(call.param("id"));
            if (event == null || call.param("resultado") == null) {
                return AppPhpServer.status(404);
            }
            event.addProperty("resultado", call.param("resultado"));
            return AppPhpServer.ok();
        });
        server.on("ocorrencia_view", call -> {
            JsonObject occurrence = occurrences.get(call.param("id"));
            if (occurrence == null) {
                return AppPhpServer.status(404);
            }
            JsonObject body = new JsonObject();
            body.add("ocorrencia_view", occurrence);
            return AppPhpServer.json(body);
        });
        server.on("event_type", call -> AppPhpServer.json(groups));
        server.on("event_add", call -> {
            String day = call.param("data");
            String typeName = typeName(groups, call.param("tipo"));
            if (day == null || typeName == null) {
                return AppPhpServer.status(400);
            }
            LocalDate.parse(day);
            String text = call.param("text");
            String id = "n" + (++added[0]);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("data", day);
            item.addProperty("inicio", newEvent.get("inicio").getAsString());
            item.addProperty("fim", newEvent.get("fim").getAsString());
            item.addProperty("tipo", "E");
            item.addProperty("texto1", text == null || text.isEmpty() ? typeName : text);
            item.addProperty("texto2", call.param("resultado"));
            item.addProperty("cor", newEvent.get("cor").getAsString());
            schedule.add(item);
            JsonObject details = new JsonObject();
            details.addProperty("texto", item.get("texto1").getAsString());
            details.addProperty("resultado", call.param("resultado") == null ? "" : call.param("resultado"));
            events.put(id, event(id, day, call.param("tipo"), details));
            return AppPhpServer.ok();
        });
    }

    private static JsonObject event(String id, String day, String type, JsonObject details) {
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("data", day);
        event.addProperty("tipo", type);
        event.addProperty("texto", details.get("texto").getAsString());
        event.addProperty("resultado", details.get("resultado").getAsString());
        return event;
    }

    /** The description of an event type of the seed, or null for an unknown id. */
    private static String typeName(JsonArray groups, String typeId) {
        for (JsonElement group : groups) {
            for (JsonElement type : group.getAsJsonObject().getAsJsonArray("eventos")) {
                if (type.getAsJsonObject().get("id").getAsString().equals(typeId)) {
                    return type.getAsJsonObject().get("descricao").getAsString();
                }
            }
        }
        return null;
    }
}
