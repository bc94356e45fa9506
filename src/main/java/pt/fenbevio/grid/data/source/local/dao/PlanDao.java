/*
 * Extends BaseDao over Plan, adding deleteAll and getFirst, both implemented in PlanDaoImpl.
 */
package pt.fenbevio.grid.data.source.local.dao;

import pt.fenbevio.grid.data.model.Plan;

public interface PlanDao extends BaseDao<Plan> {
    void deleteAll();

    Plan getFirst();
}
