package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one view wrapper and forwards it with a PlanCallback to GridRepository.notifyPlanView on
 * accept.
 */
public final class PlanViewConsumer implements Consumer {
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
    public Consumer andThen(Consumer before) {
        return Consumers.andThen(this, before);
    }
}
