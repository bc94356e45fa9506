package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): getnotification, readnotification, delnotification (stubs/seed/notifications.json).
 */
final class NotificationOps {

    private NotificationOps() {
    }

    static void register(AppPhpServer server) {
    }
}
