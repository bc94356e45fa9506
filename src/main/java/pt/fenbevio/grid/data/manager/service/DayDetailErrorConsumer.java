/*
 * Binds one failed day-detail result as a java8.util Consumer: each accept hands the stored
 * wrapper and the given listener to GridRepository.notifyDayDetailError.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

public final class DayDetailErrorConsumer implements Consumer {
    /**
     * Set once, so every listener receives the same wrapper.
     */
    public final DataWrapper wrapper;

    public DayDetailErrorConsumer(DataWrapper dataWrapper) {
        this.wrapper = dataWrapper;
    }

    @Override // java8.util.function.Consumer
    public final void accept(Object obj) {
        // Only DayDetailCallback listeners may be passed; the cast throws ClassCastException for
        // any other listener type.
        GridRepository.notifyDayDetailError(this.wrapper, (DayDetailCallback) obj);
    }

    /**
     * Returns a consumer that runs this accept and then after's, with the same argument.
     */
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
