/*
 * Lets the user write an absence justification, attach files from the camera or a document picker,
 * remove attachments and submit the result. onCreate reads the arguments packed by newInstance.
 * onCreateView binds the layout to ReportAbsenceViewModel, seeds the text and document list, and
 * wires the buttons. The attach button opens a two-item dialog whose choice arrives in
 * onButtonClicked, which starts the camera or the picker (the picker after a storage permission
 * check); onActivityResult hands the results to the view model. Delete taps reach onItemClick only
 * while the adapter listener is set, from onResume until onDestroyView.
 */
package pt.fenbevio.grid.ui.absence;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.grid.databinding.ReportAbsenceBinding;
import pt.fenbevio.grid.ui.base.BaseFragment;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.common.AlertDialogFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.FileUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class ReportAbsenceFragment extends StateFragment implements AlertDialogFragment.AlertListener, BaseListAdapter.ItemClickListener<DocumentoPending> {
    private ReportAbsenceViewModel viewModel;

    private ReportAbsenceBinding binding;

    private DocumentoPendingAdapter adapter;

    private String classId;
    private String day;
    private List<Documento> absenceDocs;
    private String absenceText;
    /**
     * Target file of the current camera capture. openCamera sets it before launch, and the camera
     * result in onActivityResult passes it to the view model.
     */
    private File photoFile;

    /**
     * A null document list is stored as an empty list. The list is copied into an ArrayList
     * because putParcelableArrayList requires that type.
     */
    public static ReportAbsenceFragment newInstance(String classId, String day, List<Documento> absenceDocs, String absenceText) {
        Bundle args = new Bundle();
        args.putString("class_id", classId);
        args.putString("day", day);
        args.putParcelableArrayList("absence_docs", absenceDocs != null ? new ArrayList<>(absenceDocs) : new ArrayList<>());
        args.putString("absence_text", absenceText);

        ReportAbsenceFragment fragment = new ReportAbsenceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onButtonClicked(int code, int index) {
        // Code 30 is the one given to the attach dialog in onCreateView, and index is the tapped
        // item's position in that dialog's item array.
        switch (code) {
            case 30:
                switch (index) {
                    case 0:
                        // Camera option
                        openCamera();
                        break;
                    case 1:
                        // Pick documents
                        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            openDocumentPicker();
                        } else {
                            // The picker is not opened on this path; onRequestPermissionsResult
                            // opens it under request code 100 once the permission is granted.
                            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_rationale_external_storage, 100, binding.getRoot());
                        }

                        break;
                }
                break;
        }
    }

    private void openDocumentPicker() {
        final String[] PICK_MIME_TYPES = new String[]{"application/pdf", "image/*"};
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, PICK_MIME_TYPES);
        intent.setType("image/*,application/pdf");

        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // With multiple selection, the result comes back either as a single data URI or as
        // ClipData, and onActivityResult handles both forms.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.profile_picture_dialog_load));
        // Request code 0 marks this result as a picker result in onActivityResult.
        startActivityForResult(chooserIntent, 0);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file is created before launch so the camera writes the full image into it; the field
        // keeps it until the result arrives.
        photoFile = FileUtils.createImageFile();

        // The file is shared as a content URI under the same provider authority that the view
        // model's addCameraFile uses, and the camera app gets it as EXTRA_OUTPUT.
        Uri photoURI = FileProvider.getUriForFile(getContext(), "pt.fenbevio.studo.provider", photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // The capture starts only if some app can handle the intent; otherwise nothing is
        // launched, even though photoFile was already created.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    public void onCancelled(int code) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0: document picker, 1: camera capture
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // A single pick arrives as getData. Several picks leave getData null and come
                    // in ClipData, one URI per item, and all of them go to the view model in one
                    // call.
                    Uri uri = data.getData();
                    if (uri != null) {
                        viewModel.addPickedUris(Collections.singletonList(uri));
                    } else {
                        ClipData clipData = data.getClipData();
                        List<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris.add(item.getUri());
                        }
                        viewModel.addPickedUris(uris);
                    }
                    break;
                }
                case 1: {
                    // The camera result carries no URI of its own; the image is in photoFile,
                    // which openCamera set before launch.
                    viewModel.addCameraFile(photoFile);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ReportAbsenceViewModel.class);

        classId = BundleUtils.getStringOrDefault(getArguments(), "class_id", "");
        day = BundleUtils.getStringOrDefault(getArguments(), "day", "");
        absenceDocs = BundleUtils.getParcelableList(getArguments(), "absence_docs");
        absenceText = BundleUtils.getStringOrDefault(getArguments(), "absence_text", "");
    }

    @Override
    public void onItemClick(final DocumentoPending item) {
        Timber.tag("ReportAbsenceFragment").d("onClick() called with: item = [" + item + "]");
        // The row leaves the adapter at once, before the view model has finished the delete for an
        // uploaded document.
        adapter.removeItem(item);
        viewModel.deletePending(item, day, classId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = ReportAbsenceBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        // Re-seeds the two-way bound text with the argument text each time the view is created.
        viewModel.absenceText.set(absenceText);

        binding.attachButton.setOnClickListener(view -> {
            // The items are ordered as onButtonClicked expects: index 0 takes a photo and index 1
            // loads documents.
            AlertDialogFragment alert = AlertDialogFragment.newAlertInstanceWithItems(
                    30,
                    getString(R.string.profile_picture_dialog_title),
                    new String[]{getString(R.string.profile_picture_dialog_take), getString(R.string.profile_picture_dialog_load)});
            alert.setAlertListener(ReportAbsenceFragment.this);
            alert.showAlertIfAbsent(getChildFragmentManager());
        });

        binding.submitButton.setOnClickListener(view -> {
            // The submit reads the EditText content at tap time; day and classId tell the
            // repository which absence the justification is for.
            viewModel.submitAbsence(binding.absenceInput.getText(), day, classId);
        });

        binding.includedState.actionButton.setOnClickListener(view -> {
            showLoading();
        });

        adapter = new DocumentoPendingAdapter();
        setupGridRecycler(binding.documentsList, adapter);
        ViewCompat.setNestedScrollingEnabled(binding.documentsList, false);

        // Each list posted by the view model replaces the adapter's items. The observer is tied to
        // the view lifecycle, so a recreated view registers a fresh one.
        viewModel.documents.observe(getViewLifecycleOwner(), items -> adapter.setItems(items));
        // The argument documents are added once; a view model that outlived the view holds them.
        if (viewModel.documents.getValue() == null) {
            viewModel.addDocuments(absenceDocs);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener set in onResume, so a destroyed view no longer routes delete taps to
        // this fragment.
        adapter.clearItemClickListener();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Timber.tag("ReportAbsenceFragment").d("onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        switch (requestCode) {
            case 100: {
                // The grant results and the denial and settings message resources go to
                // handlePermissionResult; only a GRANTED result goes on to open the picker.
                BaseFragment.PermissionResult result = handlePermissionResult(binding.getRoot(), grantResults, R.string.permission_denied_explanation_external_storage, R.string.permission_denied_open_settings);
                switch (result) {
                    case GRANTED:
                        openDocumentPicker();
                        break;
                    default:
                        break;
                }

                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_report_absence);
        // Reattached on every resume, because onDestroyView clears it and a recreated view gets a
        // new adapter.
        adapter.setItemClickListener(this);
    }

}
