/*
 * A small wrapper that passes the day and class id straight to the repository, keeping
 * ClassDetailViewModel apart from the repository.
 */
package pt.fenbevio.grid.ui.classdetail;

import io.reactivex.Single;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.model.ClassDetail;

public class ClassDetailLoader {

    private final GridRepository repository;

    public ClassDetailLoader(GridRepository repository) {
        this.repository = repository;
    }

    Single<ClassDetail> fetchClassDetail(String day, String classId) {
        return repository.fetchClassDetail(day, classId);
    }
}
