/*
 * Stores a Weekplan given at construction and, each time accept runs, forwards it and the incoming
 * callback to GridRepository.notifyWeekplan.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;

public final class WeekplanConsumer implements Consumer {
    public final Weekplan weekplan;

    public WeekplanConsumer(Weekplan weekplan) {
        this.weekplan = weekplan;
    }

    @Override // java8.util.function.Consumer
    public final void accept(Object obj) {
        // The cast requires a WeekplanCallback; any other type throws ClassCastException.
        GridRepository.notifyWeekplan(this.weekplan, (WeekplanCallback) obj);
    }

    /**
     * Composes this consumer with after, running this one first on the same argument.
     */
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
