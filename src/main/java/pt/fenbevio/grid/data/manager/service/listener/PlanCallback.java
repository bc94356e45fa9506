/*
 * Fixes the generic success-or-error callback's result type to Plan.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.Plan;

public interface PlanCallback extends ResponseCallback<Plan> { }
