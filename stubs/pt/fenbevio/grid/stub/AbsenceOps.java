package pt.fenbevio.grid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the app.php stand-in (see AppPhpServer): class, absence_list, justificacao_add,
 * justificacao_doc_remove, and the documents' files (stubs/seed/absences.json). Absence days are
 * placed in the current month (or a month relative to it), so the list works on any date. The
 * files the seed lists are made here: a PDF with a page per line of text, images in a colour of
 * their own, anything else as plain text; uploaded files are served at the link they are given.
 */
final class AbsenceOps {

    private AbsenceOps() {
    }

    static void register(AppPhpServer server) {
        JsonObject seed = AppPhpServer.seed("absences");
        Map<String, JsonObject> classes = new LinkedHashMap<>();
        for (JsonElement element : seed.getAsJsonArray("classes")) {
            JsonObject lesson = element.getAsJsonObject();
            classes.put(lesson.get("id").getAsString(), lesson);
            for (JsonElement professor : lesson.getAsJsonArray("professores")) {
                serve(server, professor.getAsJsonObject().get("foto").getAsString());
            }
            serveDocs(server, lesson.getAsJsonArray("documentos"));
        }
        // Absences by "id|dia", each a copy of the class times with its justification.
        Map<String, JsonObject> absences = new LinkedHashMap<>();
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);
        for (JsonElement element : seed.getAsJsonArray("absences")) {
            JsonObject entry = element.getAsJsonObject();
            String day = firstOfMonth.plusMonths(entry.get("month").getAsInt())
                    .withDayOfMonth(entry.get("day").getAsInt()).toString();
            JsonObject absence = newAbsence(classes.get(entry.get("id").getAsString()), day);
            absence.add("justificacao", entry.getAsJsonObject("justificacao").deepCopy());
            serveDocs(server, absence.getAsJsonObject("justificacao").getAsJsonArray("docs"));
            absences.put(entry.get("id").getAsString() + "|" + day, absence);
        }
        int[] uploads = {0};

        server.on("class", call -> {
            JsonObject lesson = classes.get(call.param("id"));
            if (lesson == null || call.param("dia") == null) {
                return AppPhpServer.status(404);
            }
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"inicio", "fim", "cor", "professores", "documentos"}) {
                detail.add(key, lesson.get(key));
            }
            JsonObject absence = absences.get(call.param("id") + "|" + call.param("dia"));
            if (absence != null) {
                detail.add("justificacao", absence.get("justificacao"));
            }
            JsonObject body = new JsonObject();
            body.add("class", detail);
            return AppPhpServer.json(body);
        });

        server.on("absence_list", call -> {
            LocalDate from = LocalDate.parse(call.param("inicio"));
            LocalDate to = LocalDate.parse(call.param("fim"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject absence : absences.values()) {
                LocalDate day = LocalDate.parse(absence.get("dia").getAsString());
                if (!day.isBefore(from) && !day.isAfter(to)) {
                    found.add(absence);
                }
            }
            found.sort((a, b) -> a.get("dia").getAsString().compareTo(b.get("dia").getAsString()));
            JsonArray body = new JsonArray();
            found.forEach(body::add);
            return AppPhpServer.json(body);
        });

        // Reports the absence if there is none yet; the text and any files join its justification,
        // which goes back to pending.
        server.on("justificacao_add", call -> {
            String key = call.param("id") + "|" + call.param("dia");
            JsonObject absence = absences.get(key);
            if (absence == null) {
                JsonObject lesson = classes.get(call.param("id"));
                if (lesson == null || call.param("dia") == null) {
                    return AppPhpServer.status(404);
                }
                absence = newAbsence(lesson, call.param("dia"));
                JsonObject justificacao = new JsonObject();
                justificacao.add("docs", new JsonArray());
                absence.add("justificacao", justificacao);
                absences.put(key, absence);
            }
            JsonObject justificacao = absence.getAsJsonObject("justificacao");
            justificacao.addProperty("estado", "Pendente");
            justificacao.addProperty("texto", call.param("texto") == null ? "" : call.param("texto"));
            for (AppPhpServer.Upload upload : call.files.values()) {
                String id = "u" + (++uploads[0]);
                String link = "uploads/" + id + "_" + upload.fileName;
                String tipo = extension(upload.fileName);
                server.serveFile(link, upload.bytes);
                JsonObject doc = new JsonObject();
                doc.addProperty("id", id);
                doc.addProperty("tipo", tipo);
                doc.addProperty("link", link);
                doc.addProperty("thumb", isImage(tipo) ? link : link + "_thumb.png");
                if (!isImage(tipo)) {
                    serve(server, link + "_thumb.png");
                }
                justificacao.getAsJsonArray("docs").add(doc);
            }
            return AppPhpServer.ok();
        });

        server.on("justificacao_doc_remove", call -> {
            JsonObject absence = absences.get(call.param("aula") + "|" + call.param("dia"));
            if (absence == null) {
                return AppPhpServer.status(404);
            }
            JsonArray docs = absence.getAsJsonObject("justificacao").getAsJsonArray("docs");
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i).getAsJsonObject().get("id").getAsString().equals(call.param("texto"))) {
                    docs.remove(i);
                    return AppPhpServer.ok();
                }
            }
            return AppPhpServer.status(404);
        });
    }

    private static JsonObject newAbsence(JsonObject lesson, String day) {
        JsonObject absence = new JsonObject();
        absence.add("id", lesson.get("id"));
        absence.addProperty("dia", day);
        absence.add("inicio", lesson.get("inicio"));
        absence.add("fim", lesson.get("fim"));
        return absence;
    }

    private static void serveDocs(AppPhpServer server, JsonArray docs) {
        for (JsonElement doc : docs) {
            serve(server, doc.getAsJsonObject().get("link").getAsString());
            serve(server, doc.getAsJsonObject().get("thumb").getAsString());
        }
    }

    private static void serve(AppPhpServer server, String path) {
        try {
            server.serveFile(path, makeFile(path));
        } catch (IOException e) {
            throw new IllegalStateException("cannot make " + path, e);
        }
    }

    private static String extension(String name) {
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
    }

    private static boolean isImage(String tipo) {
        return tipo.equals("png") || tipo.equals("jpg") || tipo.equals("jpeg");
    }

    private static byte[] makeFile(String path) throws IOException {
        String tipo = extension(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tipo.equals("pdf")) {
            try (PDDocument document = new PDDocument()) {
                for (String line : new String[]{path, "Página 2"}) {
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                        text.beginText();
                        text.setFont(PDType1Font.HELVETICA, 24);
                        text.newLineAtOffset(72, 720);
                        text.showText(line);
                        text.endText();
                    }
                }
                document.save(out);
            }
        } else if (isImage(tipo)) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
            graphics.fillRect(0, 0, 64, 64);
            graphics.dispose();
            ImageIO.write(image, tipo.equals("png") ? "png" : "jpg", out);
        } else {
            out.write(("Documento " + path).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
