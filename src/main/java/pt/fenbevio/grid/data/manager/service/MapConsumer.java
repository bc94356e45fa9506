package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import java.util.LinkedHashMap;

import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;

public final class MapConsumer implements f_2 {
    public final LinkedHashMap map;

    public MapConsumer(LinkedHashMap linkedHashMap) {
        this.map = linkedHashMap;
    }

    @Override // f.a.k0.f_2
    public final void accept(Object obj) {
        // Only ClassesCallback listeners may be passed, and each one receives the same map
        // instance this consumer holds.
        ClassesCalendarCallback.access$000(this.map, (ClassesCallback) obj);
    }

    @Override
    public f_2 m(f_2 after) {
        return e_2.a(this, after);
    }
}
