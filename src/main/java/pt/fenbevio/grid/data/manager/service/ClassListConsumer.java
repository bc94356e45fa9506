/*
 * Packs a loaded class list into a java8.util Consumer of listeners, so code that holds the
 * consumer can deliver the one list to any number of ClassListCallback instances.
 */
package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import java.util.List;

import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;

/**
 * Keeps the list given at construction, and every accept call passes it to
 * GridRepository.notifyClassList.
 */
public final class ClassListConsumer implements Consumer {
    /**
     * The same list object goes to every listener, so changes made to it after construction are
     * seen by later accepts.
     */
    public final List items;

    public ClassListConsumer(List items) {
        this.items = items;
    }

    @Override
    public final void accept(Object data) {
        // Data that is not a ClassListCallback throws ClassCastException.
        GridRepository.notifyClassList(this.items, (ClassListCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
