package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): perfil, perfilemail, perfilphone, perfilnotificacao, perfilfoto (stubs/seed/profile.json).
 */
final class ProfileOps {

    private ProfileOps() {
    }

    static void register(AppPhpServer server) {
    }
}
