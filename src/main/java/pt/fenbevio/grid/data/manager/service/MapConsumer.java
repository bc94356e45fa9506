/*
 * Adapts the grouped weekday map to a stream consumer, so every calendar listener it is applied to
 * receives the same map through onClassesGrouped.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import java.util.LinkedHashMap;

import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;

public final class MapConsumer implements Consumer {
    public final LinkedHashMap map;

    public MapConsumer(LinkedHashMap linkedHashMap) {
        this.map = linkedHashMap;
    }

    @Override // java8.util.function.Consumer
    public final void accept(Object obj) {
        // Each element must be a ClassesCallback, or the cast throws.
        ClassesCalendarCallback.notifyClassesGrouped(this.map, (ClassesCallback) obj);
    }

    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
