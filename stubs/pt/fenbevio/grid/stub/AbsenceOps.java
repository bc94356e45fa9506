package pt.fenbevio.grid.stub;

/**
 * Part of the app.php stand-in (see AppPhpServer): class, absence_list, justificacao_add, justificacao_doc_remove, and the documents' files (stubs/seed/absences.json).
 */
final class AbsenceOps {

    private AbsenceOps() {
    }

    static void register(AppPhpServer server) {
    }
}
