/*
 * Binds one failed result so it can be applied to listeners as a java8.util Consumer; accept
 * delegates to ClassesCalendarCallback.notifyCalendarError with the stored wrapper.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

public final class CalendarErrorConsumer implements Consumer {
    /**
     * Shared by every accept, so all listeners see the same error.
     */
    public final DataWrapper wrapper;

    public CalendarErrorConsumer(DataWrapper dataWrapper) {
        this.wrapper = dataWrapper;
    }

    @Override // java8.util.function.Consumer
    public final void accept(Object obj) {
        // Forwards the wrapper's exception to onError, and the cast requires a ClassesCallback
        // listener.
        ClassesCalendarCallback.notifyCalendarError(this.wrapper, (ClassesCallback) obj);
    }

    /**
     * Composed through Consumers.andThen: this consumer runs first, then after.
     */
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
