package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;

/**
 * Binds one DayDetail at construction, and each accept forwards it with the callback to
 * GridRepository.notifyDayDetail.
 */
public final class DayDetailConsumer implements f_2 {
    public final DayDetail dayDetail;

    public DayDetailConsumer(DayDetail dayDetail) {
        this.dayDetail = dayDetail;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a DayDetailCallback or the cast throws.
        GridRepository.notifyDayDetail(this.dayDetail, (DayDetailCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
