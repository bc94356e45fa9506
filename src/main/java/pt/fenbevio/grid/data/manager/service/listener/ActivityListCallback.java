/*
 * Narrows the generic success-or-error callback to a list of Activity objects.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import java.util.List;

import pt.fenbevio.grid.data.model.Activity;

public interface ActivityListCallback extends ResponseCallback<List<Activity>> { }
