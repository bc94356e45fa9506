/*
 * Extends BaseDao over PlanWeek, declaring getAll returning a list, and deleteAll.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.PlanWeek;

public interface PlanWeekDao extends BaseDao<PlanWeek> {
    List<PlanWeek> getAll();

    void deleteAll();
}
