/*
 * Fixes the generic success-or-error callback's result type to a Notification list.
 */
package pt.fenbevio.grid.data.manager.service.listener;

import java.util.List;

import pt.fenbevio.grid.data.model.Notification;

public interface NotificationListCallback extends ResponseCallback<List<Notification>> { }
