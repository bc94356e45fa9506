package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import java.util.List;

import pt.fenbevio.grid.data.manager.service.listener.ActivityListCallback;

/**
 * Binds the activity list at construction and forwards it to GridRepository.notifyActivities on
 * every accept.
 */
public final class ActivityListConsumer implements f_2 {
    public final List activities;

    public ActivityListConsumer(List activities) {
        this.activities = activities;
    }

    @Override
    public final void accept(Object data) {
        // Data must be an ActivityListCallback or the cast throws.
        GridRepository.notifyActivities(this.activities, (ActivityListCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
