/*
 * Fixes the generic success-or-error callback's result type to Weekplan.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import pt.fenbevio.grid.data.model.Weekplan;

public interface WeekplanCallback extends ResponseCallback<Weekplan> { }
