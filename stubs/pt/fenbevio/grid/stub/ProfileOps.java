package pt.fenbevio.grid.stub;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the app.php stand-in (see AppPhpServer): perfil, perfilemail, perfilphone, perfilnotificacao, perfilfoto (stubs/seed/profile.json).
 * Each signed-in user gets the seeded profile of their e-mail (or the default one) and later reads
 * return what the writes changed. An uploaded photo is served at the path perfil then returns.
 */
final class ProfileOps {

    private ProfileOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("profile");
        Map<String, JsonObject> profiles = new HashMap<>();
        java.util.function.Function<String, JsonObject> profileOf = user -> profiles.computeIfAbsent(user, key -> {
            JsonObject seeded = seed.getAsJsonObject("profiles").getAsJsonObject(key);
            JsonObject profile = (seeded != null ? seeded : seed.getAsJsonObject("default")).deepCopy();
            profile.addProperty("email", key);
            return profile;
        });
        server.on("perfil", call -> {
            JsonObject body = new JsonObject();
            body.add("perfil", profileOf.apply(call.user));
            return AppPhpServer.json(body);
        });
        server.on("perfilemail", call -> {
            String value = call.param("valor");
            if (value == null || !value.contains("@")) {
                return AppPhpServer.status(400);
            }
            profileOf.apply(call.user).addProperty("email", value.trim());
            return AppPhpServer.ok();
        });
        server.on("perfilphone", call -> {
            String value = call.param("valor");
            if (value == null || value.trim().isEmpty()) {
                return AppPhpServer.status(400);
            }
            profileOf.apply(call.user).addProperty("telemovel", value.trim());
            return AppPhpServer.ok();
        });
        server.on("perfilnotificacao", call -> {
            String key = call.param("chave");
            String value = call.param("valor");
            if (!("1".equals(key) || "2".equals(key) || "3".equals(key))
                    || !("true".equals(value) || "false".equals(value))) {
                return AppPhpServer.status(400);
            }
            profileOf.apply(call.user).addProperty("notificacao" + key, Boolean.parseBoolean(value));
            return AppPhpServer.ok();
        });
        server.on("perfilfoto", call -> {
            AppPhpServer.Upload file = call.files.get("file");
            if (file == null || file.bytes.length == 0) {
                return AppPhpServer.status(400);
            }
            String path = "fotos/" + Integer.toHexString(call.user.hashCode()) + "-" + System.nanoTime() + ".jpg";
            server.serveFile(path, file.bytes);
            profileOf.apply(call.user).addProperty("foto", path);
            return AppPhpServer.ok();
        });
    }
}
