/*
 * Declares reading and wiping all Activity rows on top of the shared writes.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

public interface ActivityDao extends BaseDao<Activity> {
    List<Activity> getAll();

    void clear();
}
