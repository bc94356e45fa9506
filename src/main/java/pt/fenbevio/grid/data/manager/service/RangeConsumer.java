package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.RangeCallback;

/**
 * Captures a position and count by value, so every accept reports the same pair through
 * GridRepository.notifyRange.
 */
public final class RangeConsumer implements Consumer {
    public final int position;
    public final int count;

    public RangeConsumer(int position, int count) {
        this.position = position;
        this.count = count;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a RangeCallback or the cast throws.
        GridRepository.notifyRange(this.position, this.count, (RangeCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
