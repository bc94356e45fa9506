/*
 * Extends BaseDao over PlanDay; getInRange filters on a half-open timestamp window.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.PlanDay;

public interface PlanDayDao extends BaseDao<PlanDay> {
    void deleteAll();

    List<PlanDay> getInRange(Long since, Long until);
}
