package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.RangeCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one view wrapper, and accept forwards it with the callback to
 * GridRepository.notifyRangeView.
 */
public final class RangeViewConsumer implements f_2 {
    public final DataWrapper view;

    public RangeViewConsumer(DataWrapper view) {
        this.view = view;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a RangeCallback or the cast throws.
        GridRepository.notifyRangeView(this.view, (RangeCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
