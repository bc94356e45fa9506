package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): classes, reserva, calendar, plan, weekplan, change_plan, day_detail, day_detail_check (stubs/seed/training.json).
 */
final class TrainingOps {

    private TrainingOps() {
    }

    static void register(AppPhpServer server) {
    }
}
