package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one view wrapper and forwards it with a PlanCallback to GridRepository.notifyPlanView on
 * accept.
 */
public final class PlanViewConsumer implements f_2 {
    public final DataWrapper view;

    public PlanViewConsumer(DataWrapper view) {
        this.view = view;
    }

    @Override
    public final void accept(Object data) {
        // Any other data type throws ClassCastException.
        GridRepository.notifyPlanView(this.view, (PlanCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
