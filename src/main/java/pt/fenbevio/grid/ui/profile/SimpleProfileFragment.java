/*
 * Shows a profile fetched from GridRepository and lets the user change the picture, e-mail and
 * phone. onViewCreated registers the fragment as profile and profile-field listener, then calls
 * fetchProfile; onSuccess fills the name, mail, phone and picture, and onError sets the state
 * view. Picture dialog buttons start the camera or a document picker, and onActivityResult
 * registers the sync listener before uploading the chosen URI, with the result in onComplete or
 * onCompletionError. Edit dialogs 21 and 22 reach updateContactField through onConfirmed, and
 * onProfileFieldSaved writes the saved text back. onPause removes all three listeners.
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
import pt.fenbevio.grid.ui.common.AlertDialogFragment;
import pt.fenbevio.grid.ui.common.EditDialogFragment;
import pt.fenbevio.grid.util.FileUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Profile Fragment Simple
 */
public class SimpleProfileFragment extends StateFragment implements AlertDialogFragment.AlertListener, EditDialogFragment.EditDialogListener,
        CompletionCallback, ProfileCallback, ProfileFieldCallback {

    // Dialog id of the picture dialog; the edit dialogs use 21 (mail) and 22 (phone)
    private static final int DIALOG_PROFILE_PICTURE_ID = 20;

    /**
     * Request codes checked in onActivityResult, which reacts only to these with RESULT_OK.
     */
    private static final int PICK_IMAGE_ID = 0;
    private static final int IMAGE_CAPTURE_ID = 1;

    /**
     * Bound in onCreateView and written by the repository callbacks.
     */
    private TextView phoneText;
    private TextView nameText;
    private TextView mailText;
    private CircleImageView profileImage;

    /**
     * Target file for the camera; kept across recreation through onSaveInstanceState and onCreate
     * so the capture result can still be located.
     */
    private File cameraFile;
    /**
     * Set in onActivityResult and loaded into profileImage by onComplete after a successful
     * upload.
     */
    private Uri photoUri;

    public static SimpleProfileFragment newInstance() {
        SimpleProfileFragment fragment = new SimpleProfileFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Any image type may be picked; the URI comes back in the result data under PICK_IMAGE_ID.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // KitKat and later use ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE; earlier versions use
        // ACTION_GET_CONTENT.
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
     * The remove option only swaps in the placeholder and shows success; nothing is sent to the
     * repository.
     */
    private void showPhotoUpdated() {
        Picasso.get().load(R.drawable.user_placeholder).into(profileImage);
        showSuccessSnackbar(
                getView(),
                getString(R.string.profile_change_success)
        );
    }

    /**
     * The file and its FileProvider URI are set up before the camera starts, with read and write
     * granted. If no activity handles the intent, no camera opens.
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
     * A failed e-mail or phone update shows an error snackbar and leaves the entered text in
     * place.
     */
    @Override
    public void onProfileFieldError(ApiException e, ProfileFieldWrapper wrapper) {
        showErrorSnackbar(
                getView(),
                getString(R.string.profile_change_error)
        );
    }

    /**
     * Indexes match the picture dialog items: 0 take photo, 1 load from gallery, 2 remove.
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

        // A cancelled pick or capture uploads nothing.
        if ((requestCode == PICK_IMAGE_ID || requestCode == IMAGE_CAPTURE_ID)
                && resultCode == Activity.RESULT_OK ) {
            photoUri = null;
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    photoUri = data.getData();
                    break;
                case IMAGE_CAPTURE_ID:
                    // Built from cameraFile rather than from the result intent, matching the
                    // EXTRA_OUTPUT URI given to the camera.
                    photoUri = FileProvider.getUriForFile(getContext(), "pt.fenbevio.studo.provider", cameraFile);
                    break;
            }
            // Registered before uploadProfilePicture so the result reaches this fragment. onComplete
            // and onCompletionError both remove it.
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
        // May store null when no photo was started.
        outState.putSerializable("camera_file", cameraFile);
    }

    /**
     * 21 maps to e-mail and 22 to phone. Other ids return without a request. onProfileFieldSaved matches
     * these method names.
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

        // Only ids 21 and 22 get here; the response goes to onProfileFieldSaved or
        // onProfileFieldError.
        GridRepository.getInstance().updateProfileField(wrapper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_simple, container, false);

        profileImage = root.findViewById(R.id.profile_picture);
        // The dialog id 20 routes its button presses to onButtonClicked.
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
        // Opens with the current e-mail and id 21, which onConfirmed passes on to
        // updateContactField.
        mailIcon.setOnClickListener(v -> {
            EditDialogFragment editDialog = EditDialogFragment.newEditInstance(
                    21, getString(R.string.profile_edit_mail_title), mailText.getText().toString());
            editDialog.setEditListener(this);
            editDialog.showEditIfAbsent(getChildFragmentManager());
        });
        // Same for phone, with id 22.
        phoneIcon.setOnClickListener(v -> {
            EditDialogFragment editDialog = EditDialogFragment.newEditInstance(
                    22, getString(R.string.profile_edit_phone_title), phoneText.getText().toString());
            editDialog.setEditListener(this);
            editDialog.showEditIfAbsent(getChildFragmentManager());
        });

        TextView logoutText = root.findViewById(R.id.profile_logout);
        logoutText.setOnClickListener(v -> AuthManager.getInstance().signOutRemote());

        setStateViews(root.findViewById(R.id.profile_container));

        return root;
    }

    @Override
    public void onSuccess(Perfil perfil) {
        // A null profile sets state 4 and leaves the views as they are; otherwise state 5.
        setState(perfil == null ? 4 : 5);
        if (perfil == null) return;
        // The photo path becomes a full URL through UrlUtils, with the placeholder shown while it
        // loads.
        String imageUrl = UrlUtils.buildUrl(perfil.getFoto());
        RequestCreator creator = Picasso.get().load(imageUrl);
        creator.placeholder(R.drawable.user_placeholder);
        creator.into(profileImage);
        nameText.setText(perfil.getNome());
        mailText.setText(perfil.getEmail());
        phoneText.setText(perfil.getTelemovel());
    }

    @Override
    public void onError(ApiException e) {
        // State 2 when there is no network, state 4 for any other error.
        setState(!e.isNoNetwork() ? 4 : 2);
    }

    @Override
    public void onCancelled(int id) {
        // Noop
    }

    @Override
    public void onPause() {
        // Mode 2 removes each listener; the sync one is also removed after an upload ends.
        GridRepository.getInstance().updatePerfilListener(2, this);
        GridRepository.getInstance().updateProfileFieldListener(2, this);
        GridRepository.getInstance().updateSyncListener(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, before the profile listeners are registered again.
        showContent();
        showError(R.string.title_profile);

        registerProfileListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before fetchProfile so its answer reaches onSuccess or onError here.
        registerProfileListeners();

        GridRepository.getInstance().fetchProfile();
    }

    @Override
    public void onCompletionError(ApiException e) {
        // On failure the placeholder replaces the picture and the sync listener is removed.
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
        // Any method other than e-mail or phone returns after the snackbar, without a refresh.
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
        // The view shows the sent value; refreshProfile(null) is then requested.
        text.setText(wrapper.getData().toString());
        GridRepository.getInstance().refreshProfile(null);
    }

    @Override
    public void onComplete() {
        // The image shown is the local photoUri, not a server URL.
        Picasso.get().load(photoUri).into(profileImage);
        showSuccessSnackbar(
                getView(),
                getString(R.string.profile_change_success)
        );
        GridRepository.getInstance().updateSyncListener(2, this);
    }

    @Override
    public void onConfirmed(int id, int which, String data) {
        // Only the positive button sends the entered text, keyed by the dialog id.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            updateContactField(id, data);
        }
    }
}
