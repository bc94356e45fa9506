package pt.fenbevio.grid.data.manager.service;

import f.a.k0.e_2;
import f.a.k0.f_2;

import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds a view wrapper and a profile together, and accept passes both, view first, to
 * GridRepository.notifyProfile.
 */
public final class ProfileConsumer implements f_2 {
    public final DataWrapper view;
    public final Perfil profile;

    public ProfileConsumer(DataWrapper view, Perfil profile) {
        this.view = view;
        this.profile = profile;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a ProfileCallback or the cast throws.
        GridRepository.notifyProfile(this.view, this.profile, (ProfileCallback) data);
    }

    // Chains another consumer through the library helper.
    @Override
    public f_2 m(f_2 before) {
        return e_2.a(this, before);
    }
}
