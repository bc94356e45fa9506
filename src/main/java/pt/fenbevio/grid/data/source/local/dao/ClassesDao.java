/*
 * Declares Classes queries: a read over a timestamp window, a status change by id, and a full
 * wipe.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Classes;

public interface ClassesDao extends BaseDao<Classes> {
    /**
     * Half-open range on timestamp: since is included, until is excluded.
     */
    List<Classes> getBetween(Long since, Long until);

    /**
     * The arguments come in the order status, then id.
     */
    void updateStatus(int status, int id);

    void clear();
}
