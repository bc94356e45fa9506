/*
 * Declares Notification queries beyond BaseDao's: read all, clear the table, delete by id, and set
 * the read flag.
 */
package pt.fenbevio.grid.data.source.local.dao;

import java.util.List;

import pt.fenbevio.grid.data.model.Notification;

public interface NotificationDao extends BaseDao<Notification> {
    List<Notification> getAll();

    void deleteAll();

    void deleteById(String id);

    void updateRead(boolean read, String id);
}
