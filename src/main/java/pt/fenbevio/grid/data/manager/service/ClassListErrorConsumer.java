/*
 * Packs a failed class-list result into a java8.util Consumer, so the same error can be delivered
 * to each ClassListCallback in turn.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;

/**
 * Binds one result wrapper, and each accept hands it and the callback to
 * GridRepository.notifyClassListError.
 */
public final class ClassListErrorConsumer implements Consumer {
    /**
     * Set once, so every listener passed to accept receives the identical wrapper.
     */
    public final DataWrapper wrapper;

    public ClassListErrorConsumer(DataWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void accept(Object data) {
        // Expects a ClassListCallback, and any other type throws on the cast.
        GridRepository.notifyClassListError(this.wrapper, (ClassListCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
