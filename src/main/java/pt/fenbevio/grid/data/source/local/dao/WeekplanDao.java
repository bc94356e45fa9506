/*
 * Adds to the BaseDao operations a delete-all and a range lookup for Weekplan.
 */
package pt.fenbevio.grid.data.source.local.dao;

import pt.fenbevio.grid.data.model.Weekplan;

public interface WeekplanDao extends BaseDao<Weekplan> {

  void clearAll();

  Weekplan findWithin(Long fkInicio, Long fkFim);

}
