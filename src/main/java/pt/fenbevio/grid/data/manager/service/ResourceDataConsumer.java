package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

public final class ResourceDataConsumer implements f_2 {
    public final DataWrapper wrapper;

    public ResourceDataConsumer(DataWrapper dataWrapper) {
        this.wrapper = dataWrapper;
    }

    @Override // f.a.k0.f_2
    public final void accept(Object obj) {
        // Forwards the wrapper's exception to onError, and the cast requires a ClassesCallback
        // listener.
        ClassesCalendarCallback.access$100(this.wrapper, (ClassesCallback) obj);
    }

    @Override
    public f_2 m(f_2 after) {
        return e_2.a(this, after);
    }
}
