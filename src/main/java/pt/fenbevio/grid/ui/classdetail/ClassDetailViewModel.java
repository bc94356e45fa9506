/*
 * Loads one class's detail for a day and splits it into LiveData and binding flags: the full
 * detail, its documents, the justification's documents, and whether documents or a justification
 * exist. status moves from running to success or to an error state. updateCanSubmit derives
 * canSubmit from status and the current detail. selectedDocuments holds documents waiting for the
 * storage permission, filled by addSelectedDocuments and read as a copy.
 */
package pt.fenbevio.grid.ui.classdetail;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.model.ClassDetail;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.Justificacao;
import pt.fenbevio.grid.ui.ViewState;

public class ClassDetailViewModel extends ViewModel {

    public ObservableBoolean hasDocuments = new ObservableBoolean();
    public ObservableBoolean hasJustification = new ObservableBoolean();

    /**
     * Documents queued for download while the storage permission is pending.
     */
    private List<Documento> selectedDocuments;

    private CompositeDisposable disposables = new CompositeDisposable();
    private ClassDetailLoader loader;

    public MutableLiveData<ViewState> status = new MutableLiveData<>();
    public MutableLiveData<ClassDetail> classDetail = new MutableLiveData<>();
    public MutableLiveData<List<Documento>> documents = new MutableLiveData<>();
    public MutableLiveData<List<Documento>> justificationDocs = new MutableLiveData<>();
    public MutableLiveData<Boolean> canSubmit = new MutableLiveData<>();

    public ClassDetailViewModel() {
        // canSubmit starts false, so submitting is off until a load succeeds and updateCanSubmit
        // runs.
        canSubmit.setValue(Boolean.FALSE);
        selectedDocuments = new ArrayList<>();
        GridRepository repository = GridRepository.getInstance();
        loader = new ClassDetailLoader(repository);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public void loadClassDetail(String day, String classId) {
        // fetch the class detail
        disposables.add(loader
                .fetchClassDetail(day, classId)
                .doOnSubscribe(disposable -> {
                    this.status.postValue(ViewState.running);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(classDetail -> {

                    // save the complete detail
                    this.classDetail.postValue(classDetail);

                    // save the documents
                    documents.postValue(classDetail.getDocumentos());
                    // update
                    hasDocuments.set(classDetail.getDocumentos() != null && !classDetail.getDocumentos().isEmpty());

                    // check if the class has any justification and gets that object
                    hasJustification.set(classDetail.getJustificacao() != null);
                    Justificacao justificacao = classDetail.getJustificacao();

                    // Mark screen as loaded
                    this.status.postValue(ViewState.success);

                    // publish the justification documents
                    justificationDocs.postValue(justificacao != null ? justificacao.getDocs() : new ArrayList<>());

                }, throwable -> {
                    status.postValue(ViewState.fromException(throwable));
                }));
    }

    /**
     * Returning a copy means clearSelectedDocuments does not empty a list the caller is still
     * downloading.
     */
    public List<Documento> getSelectedDocuments() {
        // return a copy of the list
        return new ArrayList<>(selectedDocuments);
    }

    /**
     * Example: with status success and no detail or no justification, canSubmit is true. With a
     * justification whose state lowercases to "aprovado", it is false. With any other state,
     * canSubmit equals whether the load succeeded.
     */
    public void updateCanSubmit() {
        boolean loaded = status.getValue() == ViewState.success;
        ClassDetail detail = this.classDetail.getValue();
        if (detail == null) {
            canSubmit.postValue(loaded);
            return;
        }
        Justificacao justificacao = detail.getJustificacao();
        if (justificacao == null) {
            canSubmit.postValue(loaded);
            return;
        }
        // Lowercasing makes the state check ignore case, so "Aprovado" also counts as approved.
        boolean notApproved = !"aprovado".equals(justificacao.getEstado().toLowerCase());
        canSubmit.postValue(loaded && notApproved);
    }


    public void clearSelectedDocuments() {
        selectedDocuments.clear();
    }

    public void addSelectedDocuments(List<Documento> list) {
        // Appends without removing duplicates, so repeated calls before a clear queue the same
        // documents again.
        selectedDocuments.addAll(list);
    }
}
