package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import java.util.List;

import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;

/**
 * Keeps the list given at construction, and every accept call passes it to
 * GridRepository.notifyClassList.
 */
public final class ListResponseConsumer implements f_2 {
    public final List items;

    public ListResponseConsumer(List items) {
        this.items = items;
    }

    @Override
    public final void accept(Object data) {
        // Data that is not a ClassListCallback throws ClassCastException.
        GridRepository.notifyClassList(this.items, (ClassListCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
