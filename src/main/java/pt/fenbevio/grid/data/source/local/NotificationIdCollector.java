/*
 * A Consumer that appends the id of each Notification it receives to a list the caller supplies,
 * and the caller reads that list afterwards.
 */
package pt.fenbevio.grid.data.source.local;

import java8.util.function.Consumer;

import java.util.List;

import pt.fenbevio.grid.data.model.Notification;

class NotificationIdCollector implements Consumer<Notification> {
    private final List<String> notificationIds;

    NotificationIdCollector(List<String> notificationIds) {
        this.notificationIds = notificationIds;
    }

    @Override
    public void accept(Notification value) {
        notificationIds.add(value.getId());
    }
}
