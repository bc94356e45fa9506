package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.RangeCallback;

/**
 * Captures a position and count by value, so every accept reports the same pair through
 * GridRepository.notifyRange.
 */
public final class RangeConsumer implements f_2 {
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
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
