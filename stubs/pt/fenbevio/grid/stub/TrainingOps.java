package pt.fenbevio.grid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the app.php stand-in (see AppPhpServer): classes, reserva, calendar, plan, weekplan, change_plan, day_detail, day_detail_check (stubs/seed/training.json).
 * Dates count from today: classes are today's, the calendar covers today and the next six days,
 * and plan weeks run Sunday to Saturday (the week start the app sends) around the current week.
 * Bookings and exercise ticks are kept per signed-in user.
 */
final class TrainingOps {

    private TrainingOps() {
    }

    /** Per server instance: status per user|class id|date, tick per user|exercise id. */
    private final Map<String, Integer> bookings = new HashMap<>();
    private final Map<String, Boolean> checks = new HashMap<>();

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("training");
        TrainingOps ops = new TrainingOps();
        server.on("classes", call -> {
            JsonObject body = new JsonObject();
            body.add("classes", ops.classesBetween(seed, call.user, LocalDate.now(), LocalDate.now()));
            return AppPhpServer.json(body);
        });
        server.on("calendar", call -> {
            JsonObject body = new JsonObject();
            body.add("classes", ops.classesBetween(seed, call.user, LocalDate.now(), LocalDate.now().plusDays(6)));
            return AppPhpServer.json(body);
        });
        // "cancela" carries the status the app asks for: 1 books, 0 cancels (RemoteDataSource
        // names it reserve). A class that is not available (2) cannot be booked.
        server.on("reserva", call -> {
            JsonObject item = ops.findClass(seed, call.user, call.param("id"), call.param("dia"));
            String wanted = call.param("cancela");
            if (item == null) {
                return AppPhpServer.status(404);
            }
            if (item.get("status").getAsInt() == 2 || !("0".equals(wanted) || "1".equals(wanted))) {
                return AppPhpServer.status(400);
            }
            ops.bookings.put(call.user + "|" + call.param("id") + "|" + call.param("dia"), Integer.parseInt(wanted));
            return AppPhpServer.ok();
        });
        server.on("plan", call -> {
            JsonObject plan = header(seed);
            JsonArray weeks = new JsonArray();
            JsonObject settings = seed.getAsJsonObject("plan");
            int before = settings.get("weeks_before").getAsInt();
            int after = settings.get("weeks_after").getAsInt();
            for (int k = -before; k <= after; k++) {
                LocalDate start = weekStart(LocalDate.now()).plusWeeks(k);
                JsonObject week = new JsonObject();
                week.addProperty("designacao", "Semana " + (k + before + 1));
                week.addProperty("valor", String.valueOf(k + before + 1));
                week.addProperty("inicio", start.toString());
                week.addProperty("fim", start.plusDays(6).toString());
                weeks.add(week);
            }
            plan.add("semana", weeks);
            JsonObject body = new JsonObject();
            body.add("plan", plan);
            return AppPhpServer.json(body);
        });
        server.on("weekplan", call -> {
            LocalDate start = LocalDate.parse(call.param("start"));
            JsonObject weekplan = header(seed);
            JsonArray days = new JsonArray();
            int number = 0;
            for (int i = 0; i < 7; i++) {
                JsonObject day = planDay(seed, start.plusDays(i));
                if (day != null) {
                    number++;
                    JsonObject row = new JsonObject();
                    row.addProperty("dia", start.plusDays(i).toString());
                    row.addProperty("numero", number);
                    row.addProperty("valor", String.valueOf(number));
                    for (String key : new String[]{"designacao", "descr", "duracao", "imagem"}) {
                        row.add(key, day.get(key));
                    }
                    days.add(row);
                }
            }
            weekplan.add("dias", days);
            return AppPhpServer.json(weekplan);
        });
        // A new plan is made by a coach, away from the app: the request is only acknowledged.
        server.on("change_plan", call -> AppPhpServer.ok());
        server.on("day_detail", call -> {
            LocalDate date = LocalDate.parse(call.param("day"));
            JsonObject day = planDay(seed, date);
            if (day == null) {
                return AppPhpServer.status(404);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("data", date.toString());
            for (String key : new String[]{"designacao", "descr", "duracao", "imagem"}) {
                detail.add(key, day.get(key));
            }
            JsonArray exercises = new JsonArray();
            int order = 0;
            for (JsonElement element : day.getAsJsonArray("exercicios")) {
                JsonObject exercise = element.getAsJsonObject().deepCopy();
                String id = date + "-" + (++order);
                exercise.addProperty("id", id);
                exercise.addProperty("ordem", order);
                exercise.addProperty("check", ops.checks.getOrDefault(call.user + "|" + id, false));
                exercises.add(exercise);
            }
            detail.add("exercicios", exercises);
            JsonObject body = new JsonObject();
            body.add("day_detail", detail);
            return AppPhpServer.json(body);
        });
        server.on("day_detail_check", call -> {
            String id = call.param("id");
            int split = id == null ? -1 : id.lastIndexOf('-');
            JsonObject day = split < 0 ? null : planDay(seed, LocalDate.parse(id.substring(0, split)));
            int index = split < 0 ? 0 : Integer.parseInt(id.substring(split + 1));
            if (day == null || index < 1 || index > day.getAsJsonArray("exercicios").size()) {
                return AppPhpServer.status(404);
            }
            ops.checks.put(call.user + "|" + id, Boolean.parseBoolean(call.param("checked")));
            return AppPhpServer.ok();
        });
    }

    /** Sunday on or before the date, as the app's DateUtils.getWeekStartIso. */
    private static LocalDate weekStart(LocalDate date) {
        return date.minusDays(date.getDayOfWeek().getValue() % 7);
    }

    private static JsonObject header(JsonObject seed) {
        JsonObject plan = seed.getAsJsonObject("plan");
        JsonObject header = new JsonObject();
        for (String key : new String[]{"nome", "orientador", "descr"}) {
            header.add(key, plan.get(key));
        }
        return header;
    }

    /** The seeded training of that weekday, if the date falls in one of the plan's weeks. */
    private static JsonObject planDay(JsonObject seed, LocalDate date) {
        JsonObject plan = seed.getAsJsonObject("plan");
        LocalDate first = weekStart(LocalDate.now()).minusWeeks(plan.get("weeks_before").getAsInt());
        LocalDate last = weekStart(LocalDate.now()).plusWeeks(plan.get("weeks_after").getAsInt()).plusDays(6);
        if (date.isBefore(first) || date.isAfter(last)) {
            return null;
        }
        for (JsonElement element : seed.getAsJsonArray("days")) {
            if (element.getAsJsonObject().get("weekday").getAsInt() == date.getDayOfWeek().getValue()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray classesBetween(JsonObject seed, String user, LocalDate from, LocalDate to) {
        JsonArray classes = new JsonArray();
        for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
            for (JsonElement element : seed.getAsJsonArray("classes")) {
                JsonObject item = classOn(element.getAsJsonObject(), user, date);
                if (item != null) {
                    classes.add(item);
                }
            }
        }
        return classes;
    }

    private JsonObject findClass(JsonObject seed, String user, String id, String day) {
        if (id == null || day == null) {
            return null;
        }
        for (JsonElement element : seed.getAsJsonArray("classes")) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return classOn(element.getAsJsonObject(), user, LocalDate.parse(day));
            }
        }
        return null;
    }

    /** The class as held on that date (null when it does not run that weekday). */
    private JsonObject classOn(JsonObject template, String user, LocalDate date) {
        if (template.has("weekdays")) {
            boolean runs = false;
            for (JsonElement weekday : template.getAsJsonArray("weekdays")) {
                runs |= weekday.getAsInt() == date.getDayOfWeek().getValue();
            }
            if (!runs) {
                return null;
            }
        }
        JsonObject item = template.deepCopy();
        item.remove("weekdays");
        item.addProperty("date", date.toString());
        Integer booked = bookings.get(user + "|" + template.get("id").getAsString() + "|" + date);
        if (booked != null) {
            item.addProperty("status", booked);
        }
        return item;
    }
}
