package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;

public final class WeekplanUpdater implements f_2 {
    public final Weekplan weekplan;

    public WeekplanUpdater(Weekplan weekplan) {
        this.weekplan = weekplan;
    }

    @Override // f.a.k0.f_2
    public final void accept(Object obj) {
        // Casts the argument, so this must only be applied to WeekplanCallback listeners; any
        // other type throws ClassCastException.
        GridRepository.access$1400(this.weekplan, (WeekplanCallback) obj);
    }

    @Override
    public f_2 m(f_2 after) {
        return e_2.a(this, after);
    }
}
