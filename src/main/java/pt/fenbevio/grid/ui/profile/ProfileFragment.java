/*
 * Shows a profile fetched from GridRepository and lets the user change the picture, e-mail, phone
 * and three notification flags. onViewCreated registers the fragment as profile and profile-field
 * listener and calls fetchProfile; the answer arrives in onSuccess or onError, which fill the
 * views and set the state view. The picture dialog's buttons start the camera or a document
 * picker, and onActivityResult registers the sync listener and uploads the chosen URI, whose
 * outcome arrives in onComplete or onCompletionError. Edit dialogs 21 and 22 reach
 * updateContactField through onConfirmed, and onProfileFieldSaved writes the saved value back.
 * onPause removes all three listeners and onResume registers the profile ones again.
 */
package pt.fenbevio.grid.ui.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ProfileFieldCallback;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.manager.service.listener.CompletionCallback;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.common.AlertDialogFragment;
import pt.fenbevio.grid.ui.common.EditDialogFragment;
import pt.fenbevio.grid.util.FileUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Profile Fragment
 */

@Deprecated
public class ProfileFragment extends StateFragment implements AlertDialogFragment.AlertListener, EditDialogFragment.EditDialogListener,
        CompletionCallback, ProfileCallback, ProfileFieldCallback {

    // Dialog id of the picture dialog; the edit dialogs use 21 (mail) and 22 (phone)
    private static final int DIALOG_PROFILE_PICTURE_ID = 20;

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on these two, and only
     * when the result is RESULT_OK.
     */
    private static final int PICK_IMAGE_ID = 0;
    private static final int IMAGE_CAPTURE_ID = 1;

    /**
     * Bound in onCreateView; the repository callbacks write into these views.
     */
    private TextView phoneText;
    private TextView nameText;
    private TextView mailText;
    private CircleImageView profileImage;
    /**
     * Switches for notification ids 1 to 3, passed in that order by bindNotificationSwitches.
     */
    private SwitchCompat notification1Switch;
    private SwitchCompat notification2Switch;
    private SwitchCompat notification3Switch;

    /**
     * The file the camera app writes into. It is saved in onSaveInstanceState and restored in
     * onCreate so onActivityResult can still build its URI after the fragment is recreated.
     */
    private File cameraFile;
    /**
     * Keeps the uploaded image's URI from onActivityResult until onComplete loads it into
     * profileImage.
     */
    private Uri photoUri;

    /**
     * Set at the end of onSuccess; the current-account link does nothing while it is null.
     */
    private Perfil perfil;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Asks for any image type; the chosen URI returns to onActivityResult in the intent data under
     * PICK_IMAGE_ID.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // From KitKat on, the action becomes ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, so the
        // returned URI can be opened as a stream; older versions keep ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Will return only files on the device
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        startActivityForResult(Intent.createChooser(intent, getString(R.string.profile_picture_dialog_load)), PICK_IMAGE_ID);
    }

    // Mode 1 registers this fragment as listener, mode 2 (see onPause) removes it
    private void registerProfileListeners() {
        GridRepository.getInstance().updatePerfilListener(1, this);
        GridRepository.getInstance().updateProfileFieldListener(1, this);
    }

    /**
     * Handles the dialog's remove option: only the placeholder is loaded and a success snackbar
     * shown, with no repository call.
     */
    private void showPhotoUpdated() {
        Picasso.get().load(R.drawable.user_placeholder).into(profileImage);
        showSuccessSnackbar(
                getView(),
                getString(R.string.profile_change_success)
        );
    }

    /**
     * With disable true the listener is cleared; otherwise each toggle sends a "perfilnotificacao"
     * update with the new checked value and the switch id as a string, so turning switch 2 off
     * sends false with "2".
     */
    private void bindNotificationSwitch(SwitchCompat notificationSwitch, int id, boolean disable) {
        if (disable) {
            notificationSwitch.setOnCheckedChangeListener(null);
        } else {
            notificationSwitch.setOnCheckedChangeListener((switchView, isChecked) -> {
                ProfileFieldWrapper wrapper = new ProfileFieldWrapper<>(isChecked, "perfilnotificacao", String.valueOf(id));
                GridRepository.getInstance().updateProfileField(wrapper);
            });
        }
    }

    /**
     * Creates the target file first, passes a FileProvider URI for it as EXTRA_OUTPUT and grants
     * read and write on it. The camera starts only if some activity resolves the intent; otherwise
     * nothing opens, though cameraFile already holds the new file.
     */
    private void takePhoto() {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = FileUtils.createImageFile();
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(), "pt.fenbevio.studo.provider", cameraFile));
        takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (takePicture.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(takePicture, IMAGE_CAPTURE_ID );
        }
    }

    /**
     * Ids 1, 2 and 3 line up with getNotificacao1 to getNotificacao3 as applied in onSuccess.
     */
    private void bindNotificationSwitches(boolean disable) {
        bindNotificationSwitch(notification1Switch, 1, disable);
        bindNotificationSwitch(notification2Switch, 2, disable);
        bindNotificationSwitch(notification3Switch, 3, disable);
    }

    /**
     * Any failed field update, notification toggles included, only shows an error snackbar; the
     * views keep what the user entered.
     */
    @Override
    public void onProfileFieldError(ApiException e, ProfileFieldWrapper wrapper) {
        showErrorSnackbar(
                getView(),
                getString(R.string.profile_change_error)
        );
    }

    /**
     * Button indexes follow the item order of the picture dialog built in onCreateView: 0 take, 1
     * load, 2 remove. Other dialog ids are ignored.
     */
    @Override
    public void onButtonClicked(int id, int buttonId) {
        switch (id) {
            case DIALOG_PROFILE_PICTURE_ID:
                switch (buttonId) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickImageFromGallery();
                        break;
                    case 2:
                        showPhotoUpdated();
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes skip the upload.
        if ((requestCode == PICK_IMAGE_ID || requestCode == IMAGE_CAPTURE_ID)
                && resultCode == Activity.RESULT_OK ) {
            photoUri = null;
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    photoUri = data.getData();
                    break;
                case IMAGE_CAPTURE_ID:
                    // The camera result intent is not read; the URI is rebuilt from cameraFile,
                    // the same file given as EXTRA_OUTPUT.
                    photoUri = FileProvider.getUriForFile(getContext(), "pt.fenbevio.studo.provider", cameraFile);
                    break;
            }
            // Registered before the import so that onComplete or onCompletionError reaches this fragment.
            // Both of them remove it again.
            GridRepository.getInstance().updateSyncListener(1, this);
            GridRepository.getInstance().uploadProfilePicture(photoUri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt while the camera app was open gets back the file the camera writes.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("camera_file");
        }

        ProfileViewModel profileViewModel =
                ViewModelProviders.of(this).get(ProfileViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cameraFile may be null here if no photo was taken; onCreate reads it back under the same
        // key.
        outState.putSerializable("camera_file", cameraFile);
    }

    /**
     * field is the edit dialog id: 21 sends e-mail, 22 sends phone, and any other id is ignored.
     * These method names must match the ones checked in onProfileFieldSaved.
     */
    private void updateContactField(int field, String value) {
        ProfileFieldWrapper wrapper;
        switch (field) {
            case 21:
                wrapper = new ProfileFieldWrapper<>(value, "perfilemail");
                break;
            case 22:
                wrapper = new ProfileFieldWrapper<>(value, "perfilphone");
                break;
            default:
                return;
        }

        // Reached only for ids 21 and 22; the outcome comes back to onProfileFieldSaved or
        // onProfileFieldError.
        GridRepository.getInstance().updateProfileField(wrapper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        profileImage = root.findViewById(R.id.profile_picture);
        // The dialog carries id 20, so its button index returns to onButtonClicked under
        // DIALOG_PROFILE_PICTURE_ID.
        profileImage.setOnClickListener(v -> {
            // Create and show the select picture dialog
            AlertDialogFragment alertDialog = AlertDialogFragment.newAlertInstanceWithItems(
                    DIALOG_PROFILE_PICTURE_ID,
                    getString(R.string.profile_picture_dialog_title),
                    new String[]{
                            getString(R.string.profile_picture_dialog_take),
                            getString(R.string.profile_picture_dialog_load),
                            getString(R.string.profile_picture_dialog_remove)
                    });
            alertDialog.setAlertListener(this);
            alertDialog.showAlertIfAbsent(getChildFragmentManager());
        });
        nameText = root.findViewById(R.id.profile_name_text);
        mailText = root.findViewById(R.id.profile_mail);
        ImageView mailIcon = root.findViewById(R.id.profile_mail_edit);
        phoneText = root.findViewById(R.id.profile_phone);
        ImageView phoneIcon = root.findViewById(R.id.profile_phone_edit);
        // The edit dialog opens with the current text and id 21; on confirm, onConfirmed gets that
        // id and the entered text.
        mailIcon.setOnClickListener(v -> {
            EditDialogFragment editDialog = EditDialogFragment.newEditInstance(
                   21, getString(R.string.profile_edit_mail_title), mailText.getText().toString());
            editDialog.setEditListener(this);
            editDialog.showEditIfAbsent(getChildFragmentManager());
        });
        phoneIcon.setOnClickListener(v -> {
            EditDialogFragment editDialog = EditDialogFragment.newEditInstance(
                    22, getString(R.string.profile_edit_phone_title), phoneText.getText().toString());
            editDialog.setEditListener(this);
            editDialog.showEditIfAbsent(getChildFragmentManager());
        });
        notification1Switch = root.findViewById(R.id.profile_notification_1);
        notification2Switch = root.findViewById(R.id.profile_notification_2);
        notification3Switch = root.findViewById(R.id.profile_notification_3);

        TextView contaCorrente = root.findViewById(R.id.profile_conta_corrente);
        // Does nothing until a profile has loaded; then a WebViewFragment for the "contacorrente"
        // API URL is added to R.id.container with the back stack flag set.
        contaCorrente.setOnClickListener(v -> {
            if (perfil == null) return;
            addFragmentOptionalBackStack(WebViewFragment.newInstance(
                    UrlUtils.getApiUrl("contacorrente"), getString(R.string.conta_corrente)),
                    R.id.container, "WebViewFragment", true);
        });

        TextView logoutText = root.findViewById(R.id.profile_logout);
        logoutText.setOnClickListener(v -> AuthManager.getInstance().signOutRemote());

        setStateViews(root.findViewById(R.id.profile_container));

        return root;
    }

    @Override
    public void onSuccess(Perfil object) {
        // A null profile gets state 4, the same state as errors other than no network, and leaves
        // the views unchanged.
        setState(object == null ? 4 : 5);
        if (object == null) return;
        // UrlUtils turns the photo path into a full URL; the placeholder shows while Picasso loads
        // it.
        String imageUrl = UrlUtils.buildUrl(object.getFoto());
        RequestCreator creator = Picasso.get().load(imageUrl);
        creator.placeholder(R.drawable.user_placeholder);
        creator.into(profileImage);
        nameText.setText(object.getNome());
        mailText.setText(object.getEmail());
        phoneText.setText(object.getTelemovel());

        // On the first profile the switch listeners are not attached yet, so these setChecked
        // calls send no update; bindNotificationSwitches runs only after them.
        notification1Switch.setChecked(object.getNotificacao1());
        notification2Switch.setChecked(object.getNotificacao2());
        notification3Switch.setChecked(object.getNotificacao3());
        bindNotificationSwitches(false);
        // Stored last, which enables the current-account link.
        this.perfil = object;
    }

    @Override
    public void onError(ApiException e) {
        // The switches get listeners even when loading fails, so toggles are still sent though no
        // profile values were shown.
        bindNotificationSwitches(false);
        // No network gives state 2, any other error state 4; a server error, for example, gives 4.
        setState(!e.isNoNetwork() ? 4 : 2);
    }

    @Override
    public void onCancelled(int id) {
        // No-op
    }

    @Override
    public void onPause() {
        // Mode 2 for all three listeners; the sync listener is also removed by onComplete and
        // onCompletionError.
        GridRepository.getInstance().updatePerfilListener(2, this);
        GridRepository.getInstance().updateProfileFieldListener(2, this);
        GridRepository.getInstance().updateSyncListener(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The state views are reset on every resume, before the listeners are registered again.
        showEmpty();
        showError(R.string.title_profile);

        registerProfileListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are registered before fetchProfile so that its answer reaches this fragment.
        registerProfileListeners();

        GridRepository.getInstance().fetchProfile();
    }

    @Override
    public void onCompletionError(ApiException e) {
        // On upload failure the placeholder is shown, not the earlier picture, and then the sync
        // listener is removed.
        Picasso.get().load(R.drawable.user_placeholder).into(profileImage);
        showErrorSnackbar(
                getView(),
                getString(R.string.profile_change_error)
        );
        GridRepository.getInstance().updateSyncListener(2, this);
    }

    @Override
    public void onProfileFieldSaved(Object object, ProfileFieldWrapper wrapper) {
        showSuccessSnackbar(
                getView(),
                getString(R.string.profile_change_success)
        );
        TextView text;
        // Only e-mail and phone change text; a notification save shows the snackbar and returns
        // here without a refresh.
        switch (wrapper.getApiMethod()) {
            case "perfilemail":
                text = mailText;
                break;
            case "perfilphone":
                text = phoneText;
                break;
            default:
                return;
        }
        // The view takes the value that was sent, then refreshProfile(null) is requested.
        text.setText(wrapper.getData().toString());
        GridRepository.getInstance().refreshProfile(null);
    }

    @Override
    public void onComplete() {
        // Loads the local image from photoUri, not a server URL.
        Picasso.get().load(photoUri).into(profileImage);
        showSuccessSnackbar(
                getView(),
                getString(R.string.profile_change_success)
        );
        GridRepository.getInstance().updateSyncListener(2, this);
    }

    @Override
    public void onConfirmed(int id, int which, String data) {
        // Only the positive button saves; id is the edit dialog id (21 or 22) and data the entered
        // text.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            updateContactField(id, data);
        }
    }
}
