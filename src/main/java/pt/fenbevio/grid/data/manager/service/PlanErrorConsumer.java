/*
 * Lets one plan-load failure be delivered through the java8.util Consumer interface, with one
 * PlanCallback per accept call.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds one result wrapper and forwards it with a PlanCallback to GridRepository.notifyPlanError on
 * accept.
 */
public final class PlanErrorConsumer implements Consumer {
    /**
     * Set once, so repeated accept calls all report this wrapper.
     */
    public final DataWrapper wrapper;

    public PlanErrorConsumer(DataWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void accept(Object data) {
        // Any other data type throws ClassCastException.
        GridRepository.notifyPlanError(this.wrapper, (PlanCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
