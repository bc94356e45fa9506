/*
 * Turns a schedule change for one class into a java8.util Consumer of ScheduleCallback listeners,
 * delivered through GridRepository.notifyScheduleChanged.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.ScheduleCallback;

/**
 * Captures a class id and status by value, so every accept reports the same pair through
 * GridRepository.notifyScheduleChanged.
 */
public final class ScheduleConsumer implements Consumer {
    public final int classId;
    public final int status;

    /**
     * No range check is made: the id and status are forwarded exactly as the caller passes them.
     */
    public ScheduleConsumer(int classId, int status) {
        this.classId = classId;
        this.status = status;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a ScheduleCallback or the cast throws.
        GridRepository.notifyScheduleChanged(this.classId, this.status, (ScheduleCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
