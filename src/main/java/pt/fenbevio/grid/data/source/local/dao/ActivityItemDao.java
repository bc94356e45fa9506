/*
 * Adds reading and deleting ActivityItem rows by activity key, plus wiping the whole table.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.ActivityItem;

public interface ActivityItemDao extends BaseDao<ActivityItem> {
    List<ActivityItem> getByActivity(String activity);

    void deleteByActivity(String activity);

    void clear();
}
