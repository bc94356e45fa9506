package pt.fenbevio.grid.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the app.php stand-in (see AppPhpServer): login, recovery, logout, grid_config,
 * firebaseusertoken. Users come from stubs/seed/signin.json.
 */
final class SignInOps {

    private SignInOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("signin");
        Map<String, JsonObject> users = new HashMap<>();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("email").getAsString().toLowerCase(), user.getAsJsonObject());
        }
        Map<String, String> pushTokens = new HashMap<>();

        server.on("login", call -> {
            JsonObject user = users.get(call.param("auth").trim().toLowerCase());
            if (user == null || !user.get("pin").getAsString().equals(call.param("pin"))) {
                return AppPhpServer.status(401);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", "ok");
            body.addProperty("hash", server.openSession(user.get("email").getAsString()));
            return AppPhpServer.json(body);
        });
        // A recovery e-mail goes only to a known address.
        server.on("recovery", call -> users.containsKey(String.valueOf(call.param("auth")).trim().toLowerCase())
                ? AppPhpServer.ok() : AppPhpServer.status(404));
        server.on("logout", call -> {
            server.closeSession(call.hash);
            return AppPhpServer.ok();
        });
        server.on("firebaseusertoken", call -> {
            pushTokens.put(call.user, call.param("firebase_token_id"));
            return AppPhpServer.ok();
        });
        server.on("grid_config", call -> {
            JsonObject body = new JsonObject();
            int version = call.param("version") == null ? 0 : Integer.parseInt(call.param("version"));
            body.addProperty("must_update", version < seed.get("android_min_version").getAsInt());
            // The bottom bar holds five sections: a user's "sections" switch some on or off.
            JsonObject config = seed.getAsJsonObject("grid_config").deepCopy();
            JsonObject sections = users.get(call.user.toLowerCase()).getAsJsonObject("sections");
            if (sections != null) {
                sections.entrySet().forEach(section -> config.getAsJsonObject(section.getKey())
                        .addProperty("enabled", section.getValue().getAsBoolean()));
            }
            body.add("grid_config", config);
            return AppPhpServer.json(body);
        });
    }
}
