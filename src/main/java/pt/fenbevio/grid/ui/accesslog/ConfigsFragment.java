/*
 * Shows three notification switches for the user's profile and writes each toggle back through the
 * GridRepository singleton. The fragment registers itself as profile listener and profile-field
 * listener when its view is created and again on each resume, then asks the repository to fetch
 * the profile. The change listeners are attached in onSuccess or onError, so each later toggle
 * sends one field update, and its outcome comes back as a snackbar. onDestroyView makes the same
 * two listener calls with 2 instead of 1 before the view goes away.
 */
package pt.fenbevio.grid.ui.accesslog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.manager.service.listener.ProfileFieldCallback;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.studo.R;

public class ConfigsFragment extends StateFragment implements ProfileCallback, ProfileFieldCallback {

    /**
     * Looked up in onCreateView; in bindAllSwitches the three switches map to keys 1, 2 and 3.
     */
    private SwitchCompat notificationSwitch1;

    private SwitchCompat notificationSwitch2;

    private SwitchCompat notificationSwitch3;


    public static ConfigsFragment newInstance() {
        return new ConfigsFragment();
    }

    /**
     * Passes 1 to both repository listener methods; onDestroyView makes the same two calls with 2.
     */
    private void registerListeners() {
        GridRepository.getInstance().updatePerfilListener(1, this);
        GridRepository.getInstance().updateProfileFieldListener(1, this);
    }

    /**
     * With clear set, the listener is removed. Otherwise each check change builds a wrapper from
     * the new checked value, the field name "perfilnotificacao" and the key as text. For example,
     * turning switch 2 on sends (true, "perfilnotificacao", "2").
     */
    private void bindSwitch(SwitchCompat aSwitch, int key, boolean clear) {
        if (clear) {
            aSwitch.setOnCheckedChangeListener(null);
        }
        else {
            aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ProfileFieldWrapper<Boolean> wrapper = new ProfileFieldWrapper<>(isChecked, "perfilnotificacao", String.valueOf(key));
                GridRepository.getInstance().updateProfileField(wrapper);
            });
        }
    }

    private void bindAllSwitches(boolean clear) {
        bindSwitch(notificationSwitch1, 1, clear);
        bindSwitch(notificationSwitch2, 2, clear);
        bindSwitch(notificationSwitch3, 3, clear);
    }

    /**
     * A failed save only shows an error snackbar; the switch keeps the position the user gave it.
     */
    @Override
    public void onProfileFieldError(ApiException error, ProfileFieldWrapper field) {
        showErrorSnackbar(getView(), getString(R.string.profile_change_error));
    }

    /**
     * A null profile passes 4 to setState and leaves the switches untouched; otherwise 5 is passed
     * and the three flags are copied in.
     */
    @Override
    public void onSuccess(Perfil perfil) {
        setState(perfil == null ? 4 : 5);
        if (perfil == null) return;


        notificationSwitch1.setChecked(perfil.getNotificacao1());
        notificationSwitch2.setChecked(perfil.getNotificacao2());
        notificationSwitch3.setChecked(perfil.getNotificacao3());
        // Listeners are attached after setChecked, so filling the switches from a first result
        // sends no update; once attached, a later setChecked does reach the listener.
        bindAllSwitches(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigsViewModel viewModel = ViewModelProviders.of(this).get(ConfigsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.configs_fragment, container, false);

        notificationSwitch1 = view.findViewById(R.id.profile_notification_1);
        notificationSwitch2 = view.findViewById(R.id.profile_notification_2);
        notificationSwitch3 = view.findViewById(R.id.profile_notification_3);

        // The profile container is handed to StateFragment's state handling through setStateViews.
        LinearLayout profileContainer = view.findViewById(R.id.profile_container);
        setStateViews(profileContainer);


        return view;
    }

    @Override
    public void onError(ApiException exception) {
        // The switches are bound on error too, so they can still be toggled. The state depends on
        // isNoNetwork.
        bindAllSwitches(false);
        setState(exception.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onDestroyView() {
        // Mirrors registerListeners, passing 2 for both listeners, before the base class tears
        // down the view.
        GridRepository.getInstance().updatePerfilListener(2, this);
        GridRepository.getInstance().updateProfileFieldListener(2, this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Registers the listeners on every resume too, with the same calls onViewCreated makes.
        super.onResume();
        showContent();
        showError(R.string.title_configs);
        registerListeners();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListeners();
        // The fetch runs after registerListeners, so its result reaches onSuccess.
        GridRepository.getInstance().fetchProfile();
    }

    /**
     * A saved field only shows a success snackbar; result and field are not read.
     */
    @Override
    public void onProfileFieldSaved(Object result, ProfileFieldWrapper field) {
        showSuccessSnackbar(getView(), getString(R.string.profile_change_success));
    }
}
