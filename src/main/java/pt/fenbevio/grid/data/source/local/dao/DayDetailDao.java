/*
 * Declares a lookup of one DayDetail by its date string, plus a full wipe.
 */
package pt.fenbevio.grid.data.source.local.dao;

import pt.fenbevio.grid.data.model.DayDetail;

public interface DayDetailDao extends BaseDao<DayDetail> {
    /**
     * Returns null when no row has this date.
     */
    DayDetail getByDate(String date);

    void clear();
}
