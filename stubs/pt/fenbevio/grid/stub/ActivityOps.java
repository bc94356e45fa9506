package pt.fenbevio.grid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Part of the app.php stand-in (see AppPhpServer): activities, and accesslog for the days asked
 * for (inicio to fim, yyyy-MM-dd). Seed: stubs/seed/activities.json, whose log days count back
 * from today.
 */
final class ActivityOps {

    private ActivityOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("activities");
        JsonArray logs = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("accesslog")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject log = new JsonObject();
            log.addProperty("data", LocalDate.now().minusDays(entry.get("days_ago").getAsInt()).toString());
            log.addProperty("hora", entry.get("hora").getAsString());
            log.addProperty("direcao", entry.get("direcao").getAsString());
            logs.add(log);
        }
        server.on("activities", call -> {
            JsonObject body = new JsonObject();
            body.add("activities", seed.getAsJsonArray("activities"));
            return AppPhpServer.json(body);
        });
        server.on("accesslog", call -> {
            LocalDate start = LocalDate.parse(call.param("inicio"));
            LocalDate end = LocalDate.parse(call.param("fim"));
            JsonArray inRange = new JsonArray();
            for (JsonElement log : logs) {
                LocalDate day = LocalDate.parse(log.getAsJsonObject().get("data").getAsString());
                if (!day.isBefore(start) && !day.isAfter(end)) {
                    inRange.add(log);
                }
            }
            return AppPhpServer.json(inRange);
        });
    }
}
