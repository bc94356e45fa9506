package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): login, recovery, logout, grid_config,
 * firebaseusertoken. Users come from stubs/seed/signin.json.
 */
final class SignInOps {

    private SignInOps() {
    }

    static void register(AppPhpServer server) {
    }
}
