/*
 * Fixes the generic success-or-error callback's result type to DayDetail.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.DayDetail;

public interface DayDetailCallback extends ResponseCallback<DayDetail> { }
