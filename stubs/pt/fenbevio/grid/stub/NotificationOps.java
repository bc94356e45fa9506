package pt.fenbevio.grid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Part of the app.php stand-in (see AppPhpServer): getnotification, readnotification, delnotification (stubs/seed/notifications.json).
 * Each user has their own notifications, newest first; their dates count back from now.
 */
final class NotificationOps {

    private NotificationOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("notifications").getAsJsonObject("notifications");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        LocalDateTime now = LocalDateTime.now();
        Map<String, JsonArray> byUser = new HashMap<>();
        for (Entry<String, JsonElement> user : seed.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement element : user.getValue().getAsJsonArray()) {
                JsonObject notification = element.getAsJsonObject().deepCopy();
                notification.addProperty("data", now.minusMinutes(notification.remove("minutes_ago").getAsLong()).format(format));
                list.add(notification);
            }
            byUser.put(user.getKey().toLowerCase(), list);
        }

        server.on("getnotification", call -> {
            JsonObject body = new JsonObject();
            body.add("notifications", byUser.getOrDefault(call.user.toLowerCase(), new JsonArray()));
            return AppPhpServer.json(body);
        });
        server.on("readnotification", call -> {
            JsonObject notification = find(byUser, call);
            if (notification == null) {
                return AppPhpServer.status(404);
            }
            notification.addProperty("read", true);
            return AppPhpServer.ok();
        });
        server.on("delnotification", call -> {
            JsonObject notification = find(byUser, call);
            if (notification == null) {
                return AppPhpServer.status(404);
            }
            byUser.get(call.user.toLowerCase()).remove(notification);
            return AppPhpServer.ok();
        });
    }

    /** The signed-in user's notification with the id asked for, or null. */
    private static JsonObject find(Map<String, JsonArray> byUser, AppPhpServer.Call call) {
        JsonArray list = byUser.get(call.user.toLowerCase());
        if (list == null) {
            return null;
        }
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
