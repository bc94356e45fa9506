package pt.fenbevio.grid.ui.classdetail;

import androidx.databinding.k_2;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import e.a.j.a_2;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.Justificacao;
import pt.fenbevio.grid.ui.ViewState;

/**
 * Loads one class detail and publishes it as separate observables for the screen. It also holds
 * documents waiting for the storage permission.
 */
public class ClassDetailViewModel extends w {

    public k_2 hasDocuments = new k_2();
    public k_2 hasJustification = new k_2();

    /**
     * Documents queued while the storage permission is pending. Reads only ever get a copy.
     */
    private List<Documento> selectedDocuments;

    private a_2 disposables = new a_2();
    private ClassDetailLoader loader;

    public p<ViewState> status = new p<>();
    public p<ClassDetail> classDetail = new p<>();
    public p<List<Documento>> documents = new p<>();
    public p<List<Documento>> justificationDocs = new p<>();
    public p<Boolean> canSubmit = new p<>();

    public ClassDetailViewModel() {
        // Starts false, so submitting stays off until the first load succeeds.
        canSubmit.k(Boolean.FALSE);
        selectedDocuments = new ArrayList<>();
        GridRepository repository = GridRepository.getInstance();
        loader = new ClassDetailLoader(repository);
    }

    @Override
    protected void k() {
        super.k();
        disposables.e();
    }

    /**
     * On success classDetail is published first and status success later. updateCanSubmit runs on
     * both changes, so it ends with the loaded detail and the success status.
     */
    public void loadClassDetail(String day, String classId) {
        // fetch the class detail
        disposables.c(loader
                .fetchClassDetail(day, classId)
                .c(disposable -> {
                    this.status.i(ViewState.running);
                })
                .i(e.a.o.a_2.b())
                .e(e.a.o.a_2.a())
                .g(classDetail -> {

                    // save the complete detail
                    this.classDetail.i(classDetail);

                    // save the documents
                    documents.i(classDetail.getDocumentos());
                    // update
                    hasDocuments.h(classDetail.getDocumentos() != null && !classDetail.getDocumentos().isEmpty());

                    // check if the class has any justification and gets that object
                    hasJustification.h(classDetail.getJustificacao() != null);
                    // A class without a justification publishes an empty list, never null.
                    Justificacao justificacao = classDetail.getJustificacao();

                    // Mark screen as loaded
                    this.status.i(ViewState.success);

                    // publish the justification documents
                    justificationDocs.i(justificacao != null ? justificacao.getDocs() : new ArrayList<>());

                }, throwable -> {
                    status.i(ViewState.fromException(throwable));
                }));
    }

    /**
     * A copy, so the caller can keep using it after clearSelectedDocuments.
     */
    public List<Documento> getSelectedDocuments() {
        // return a copy of the list
        return new ArrayList<>(selectedDocuments);
    }

    /**
     * Submitting needs status success. With no detail or no justification, that alone decides.
     * Otherwise the justification state must not be "aprovado" in any case. For example,
     * "Aprovado" gives false and "pendente" gives true. getEstado() must not be null.
     */
    public void updateCanSubmit() {
        boolean versionSynced = status.d() == ViewState.success;
        ClassDetail detail = this.classDetail.d();
        if (detail == null) {
            canSubmit.i(versionSynced);
            return;
        }
        Justificacao justificacao = detail.getJustificacao();
        if (justificacao == null) {
            canSubmit.i(versionSynced);
            return;
        }
        boolean notApproved = !"aprovado".equals(justificacao.getEstado().toLowerCase());
        canSubmit.i(versionSynced && notApproved);
    }


    public void clearSelectedDocuments() {
        selectedDocuments.clear();
    }

    /**
     * Appends without removing duplicates. Two calls with no clear in between queue the same
     * documents twice.
     */
    public void addSelectedDocuments(List<Documento> list) {
        selectedDocuments.addAll(list);
    }
}
