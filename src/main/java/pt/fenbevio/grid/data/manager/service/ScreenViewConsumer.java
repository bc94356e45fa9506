package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;

/**
 * Binds one view wrapper, and each accept hands it and the callback to
 * GridRepository.notifyScreenView.
 */
public final class ScreenViewConsumer implements f_2 {
    public final DataWrapper view;

    public ScreenViewConsumer(DataWrapper view) {
        this.view = view;
    }

    @Override
    public final void accept(Object data) {
        // Expects a ClassListCallback, and any other type throws on the cast.
        GridRepository.notifyScreenView(this.view, (ClassListCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
