/*
 * Holds an activity list fixed at construction; accepting a callback hands the list and that
 * callback together to GridRepository.notifyActivities.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import java.util.List;

import pt.fenbevio.grid.data.manager.service.listener.ActivityListCallback;

public final class ActivityListConsumer implements Consumer {
    public final List activities;

    public ActivityListConsumer(List activities) {
        this.activities = activities;
    }

    @Override
    public final void accept(Object data) {
        // The raw Consumer takes Object, so any argument that is not an ActivityListCallback fails
        // this cast with ClassCastException, while null passes it.
        GridRepository.notifyActivities(this.activities, (ActivityListCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
