package pt.fenbevio.grid.data.manager.service;

import java8.util.function.Consumers;
import java8.util.function.Consumer;

import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.ui.common.DataWrapper;

/**
 * Binds a result wrapper and a profile together, and accept passes both, wrapper first, to
 * GridRepository.notifyProfile.
 */
public final class ProfileConsumer implements Consumer {
    public final DataWrapper wrapper;
    public final Perfil profile;

    public ProfileConsumer(DataWrapper wrapper, Perfil profile) {
        this.wrapper = wrapper;
        this.profile = profile;
    }

    @Override
    public final void accept(Object data) {
        // Data must be a ProfileCallback or the cast throws.
        GridRepository.notifyProfile(this.wrapper, this.profile, (ProfileCallback) data);
    }

    // Chains another consumer through the library helper.
    public Consumer andThen(Consumer after) {
        return Consumers.andThen(this, after);
    }
}
