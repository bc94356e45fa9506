package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): activities, accesslog (stubs/seed/activities.json).
 */
final class ActivityOps {

    private ActivityOps() {
    }

    static void register(AppPhpServer server) {
    }
}
