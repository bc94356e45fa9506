/*
 * Packs a failed schedule result into a java8.util Consumer, so the same error can be delivered to
 * each ScheduleCallback in turn.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.ScheduleCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one result wrapper, and accept forwards it with the callback to
 * GridRepository.notifyScheduleError.
 */
public final class ScheduleErrorConsumer implements Consumer {
    /**
     * Set once, so every listener passed to accept receives the identical wrapper.
     */
    public final DataWrapper wrapper;

    public ScheduleErrorConsumer(DataWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a ScheduleCallback or the cast throws.
        GridRepository.notifyScheduleError(this.wrapper, (ScheduleCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
