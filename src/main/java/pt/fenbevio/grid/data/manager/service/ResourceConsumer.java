package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

public final class ResourceConsumer implements f_2 {
    public final DataWrapper wrapper;

    public ResourceConsumer(DataWrapper dataWrapper) {
        this.wrapper = dataWrapper;
    }

    @Override // f.a.k0.f_2
    public final void accept(Object obj) {
        // Only DayDetailCallback listeners may be passed; the cast throws ClassCastException for
        // any other listener type.
        GridRepository.access$100(this.wrapper, (DayDetailCallback) obj);
    }

    @Override
    public f_2 m(f_2 after) {
        return e_2.a(this, after);
    }
}
