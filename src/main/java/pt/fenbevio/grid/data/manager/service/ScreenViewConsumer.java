package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;

/**
 * Binds one view wrapper, and each accept hands it and the callback to
 * GridRepository.notifyScreenView.
 */
public final class ScreenViewConsumer implements Consumer {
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
    public Consumer andThen(Consumer before) {
        return Consumers.andThen(this, before);
    }
}
