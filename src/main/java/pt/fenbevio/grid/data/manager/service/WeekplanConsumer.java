package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one view wrapper, and accept forwards it with the callback to
 * GridRepository.notifyWeekplanView.
 */
public final class WeekplanConsumer implements f_2 {
    public final DataWrapper view;

    public WeekplanConsumer(DataWrapper view) {
        this.view = view;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a WeekplanCallback or the cast throws.
        GridRepository.notifyWeekplanView(this.view, (WeekplanCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
