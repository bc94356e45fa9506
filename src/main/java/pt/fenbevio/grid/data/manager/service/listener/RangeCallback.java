package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.core.ApiException;

/**
 * Success carries a position and count pair, and failure carries an ApiException.
 */
public interface RangeCallback {
    void onRangeSelected(int position, int count);
    void onScheduleError(ApiException exc);
}
