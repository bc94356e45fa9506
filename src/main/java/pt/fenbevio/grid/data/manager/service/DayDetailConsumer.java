/*
 * Captures one DayDetail when built, and each accept call forwards that same detail plus the given
 * callback to GridRepository.notifyDayDetail.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;

public final class DayDetailConsumer implements Consumer {
    public final DayDetail dayDetail;

    public DayDetailConsumer(DayDetail dayDetail) {
        this.dayDetail = dayDetail;
    }

    @Override
    public final void accept(Object data) {
        // Because accept receives a plain Object, passing anything but a DayDetailCallback throws
        // ClassCastException here, before the repository is reached.
        GridRepository.notifyDayDetail(this.dayDetail, (DayDetailCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
