package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): schedule, event_view, event_update, ocorrencia_view, event_type, event_add (stubs/seed/calendar.json).
 */
final class CalendarOps {

    private CalendarOps() {
    }

    static void register(AppPhpServer server) {
    }
}
