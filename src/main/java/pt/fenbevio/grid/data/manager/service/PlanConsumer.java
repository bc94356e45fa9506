package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;

/**
 * Binds one Plan, and each accept forwards it with the callback to GridRepository.notifyPlan.
 */
public final class PlanConsumer implements f_2 {
    public final Plan plan;

    public PlanConsumer(Plan plan) {
        this.plan = plan;
    }

    @Override
    public final void accept(Object data) {
        // Data that is not a PlanCallback throws on the cast.
        GridRepository.notifyPlan(this.plan, (PlanCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
