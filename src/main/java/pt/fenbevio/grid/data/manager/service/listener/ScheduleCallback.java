/*
 * Listener contract with one success method and one error method, which callers implement to learn
 * how a schedule change ended.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.core.ApiException;

/**
 * Success carries the booked or cancelled class's id and its new status, and failure carries an
 * ApiException.
 */
public interface ScheduleCallback {
    void onScheduleChanged(int classId, int status);
    void onScheduleError(ApiException exc);
}
