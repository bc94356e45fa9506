/*
 * Keeps a single Plan from its constructor and, on accept, passes it with the supplied callback to
 * GridRepository.notifyPlan.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;

public final class PlanConsumer implements Consumer {
    public final Plan plan;

    public PlanConsumer(Plan plan) {
        this.plan = plan;
    }

    @Override
    public final void accept(Object data) {
        // A wrong argument type throws ClassCastException at this cast; a null argument casts
        // without error.
        GridRepository.notifyPlan(this.plan, (PlanCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
