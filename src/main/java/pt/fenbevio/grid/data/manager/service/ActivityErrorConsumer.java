/*
 * Wraps a single failed result as a java8.util Consumer of listeners: each accept passes the same
 * DataWrapper and the given listener to GridRepository.notifyActivitiesError.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.ui.common.DataWrapper;
import pt.fenbevio.grid.data.manager.service.listener.ActivityListCallback;

public final class ActivityErrorConsumer implements Consumer {
    /**
     * Set once, so every accept reports this same wrapper.
     */
    public final DataWrapper wrapper;

    public ActivityErrorConsumer(DataWrapper dataWrapper) {
        this.wrapper = dataWrapper;
    }

    @Override // java8.util.function.Consumer
    public final void accept(Object obj) {
        // Only ActivityListCallback listeners may be passed; the cast throws ClassCastException
        // for any other listener type.
        GridRepository.notifyActivitiesError(this.wrapper, (ActivityListCallback) obj);
    }

    /**
     * Returns a consumer that runs this accept and then after's, with the same argument.
     */
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
