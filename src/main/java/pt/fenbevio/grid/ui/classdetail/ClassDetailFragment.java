package pt.fenbevio.grid.ui.classdetail;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.data.model.Professor;
import pt.fenbevio.grid.databinding.ClassDetailFragmentBinding;
import pt.fenbevio.grid.files.DocumentIntentHelper;
import pt.fenbevio.grid.files.FileDownloader;
import pt.fenbevio.grid.files.MediaDownloader;
import pt.fenbevio.grid.ui.AppChooserDialog;
import pt.fenbevio.grid.ui.base.BaseFragment;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.absence.ReportAbsenceFragment;
import pt.fenbevio.grid.ui.calendar.FullScreenDocumentFragment;
import pt.fenbevio.grid.ui.chat.ChatSingleFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

/**
 * Shows a class with its teachers, documents and justification documents. It registers with
 * MediaDownloader only while a bulk download is running.
 */
public class ClassDetailFragment extends StateFragment implements MediaDownloader.DownloadListener {

    private ClassDetailFragmentBinding binding;

    private ClassDetailViewModel viewModel;

    private String classId;
    private String day;

    private TeacherAdapter teacherAdapter;
    private DocumentAdapter documentsAdapter;
    private DocumentAdapter justificationDocsAdapter;

    /**
     * Holds the single-document download subscriptions started by openWithExternalApp.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The chat target id is the normalized MD5 of the teacher's email, so one email always maps to
     * the same chat id.
     */
    private BaseListAdapter.ItemClickListener<Professor> professorClickListener = item -> {
        Timber.tag("ClassDetailFragment").d("onClick() professorItemClickListener with: item = [" + item + "]");
        // create a new single chat with the user
        String targetId = HashUtils.md5Normalized(item.getEmail());
        String targetTitle = item.getNome();
        ChatSingleFragment fragment = ChatSingleFragment.newInstance(targetId, targetTitle);
        addFragment(fragment, R.id.container, "ChatSingleFragment");
    };
    private BaseListAdapter.ItemClickListener<Documento> documentClickListener = this::handleOpenDocument;


    // -------------------------------------- Documents ----------------------------------------- //

    /**
     * Starts the download process for the requested media.
     * Without the storage permission the items are kept and the permission is requested.
     *
     * @param mediaItemList list of Media items
     * @see #requestPermission(String, int, int, View)
     * @see MediaDownloader#addListener(MediaDownloader.DownloadListener)
     * @see MediaDownloader#startDownloads(List)
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private void handleDownloadRequest(final List<Documento> mediaItemList) {

        Timber.tag("ClassDetailFragment").d("handleDownloadRequest() called with: mediaItemList = [" + mediaItemList + "]");

        // noop
        if (CollectionUtils.isEmpty(mediaItemList)) {
            return;
        }

        // With the permission, downloads start at once. Without it, the items are kept in the view
        // model so they can be started from onRequestPermissionsResult or after returning from
        // settings.
        boolean hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasPermission) {

            // register self as listener. this will be removed when the download ends
            MediaDownloader.getInstance().addListener(this);

            // start downloads and clear selected items
            MediaDownloader.getInstance().startDownloads(mediaItemList);
            // clear previous selected items
            viewModel.clearSelectedDocuments();

        } else {

            // store the items to download
            viewModel.addSelectedDocuments(mediaItemList);

            // request Storage permission from the user
            requestPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    R.string.image_download_permission_rationale_external_storage,
                    110,
                    getView());
        }
    }

    /**
     * Opens the given document, in the app for images and PDFs or else in an external app.
     */
    private void handleOpenDocument(final Documento item) {
        Timber.tag("ClassDetailFragment").d("handleOpenDocument() called with: item = [" + item + "]");

        // helper class with more information about the document
        final DocumentIntentHelper helper = new DocumentIntentHelper(item);
        final String mimeType = helper.getMimeType();

        // no mime type could be determined for the document
        if (TextUtils.isEmpty(mimeType)) {
            showErrorSnackbar(getView(), getString(R.string.document_attachment_error));
            return;
        }

        // these are the only types supported for visualization
        if ("image/*".equals(mimeType)
                || "application/pdf".equals(mimeType)) {

            // add the fullscreen document fragment where the visualization will be made
            FullScreenDocumentFragment fragment = FullScreenDocumentFragment.newInstance(item.getLink(), item.getTipo());
            // The viewer is added over R.id.container under a fixed tag.
            addFragment(fragment, R.id.container, "FullScreenDocumentFrag");

        } else {

            // downloads the file and opens it with an external app
            openWithExternalApp(helper, item, mimeType);
        }
    }

    /**
     * Downloads the document and opens it in an external app: the default app if there is one,
     * else the app chooser, else a dialog with Play Store apps for the file type.
     */
    private void openWithExternalApp(final DocumentIntentHelper helper, final Documento item, final String mimeType) {

        // A new downloader for every open. Its subscription is kept in disposables.
        final FileDownloader downloader = new FileDownloader();

        final Uri uri = UrlUtils.parseUri(item.getLink());

        disposables.add(downloader.download(uri.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(downloadedUri -> {
                    // The intent points at the downloaded Uri, not the remote link. The checks run
                    // in this order: default app, then chooser, then Play Store list.
                    Intent intent = helper.createViewIntent(downloadedUri);
                    if (helper.canResolveActivity(intent)) {

                        // 1- there is a default app for handling the file
                        // open the file with the default app
                        startActivity(intent);

                    } else if (helper.hasMatchingActivities(intent)) {

                        // 2- we have more than one app in the device that can handle that file type
                        // the user doesn't have a default app for that file type.
                        // show a chooser dialog so the user selects the app for handling the file.
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.app_chooser_title));
                        startActivity(chooserIntent);

                    } else {

                        // 3- there are no apps in the device compatible with that file type
                        // redirect the user to the Play Store

                        // get the Play Store apps for this mime type
                        List<PlayStoreApp> apps = helper.getPlayStoreApps(mimeType);
                        // open a bottom sheet dialog with the playStoreList
                        AppChooserDialog.newInstance(apps).show(getFragmentManager(), "BottomSheetAppChooserDialogFragment");
                    }
                }, throwable -> {
                    // Every download error gets the same attachment error snackbar.
                    showErrorSnackbar(getView(), getString(R.string.document_attachment_error));
                }));
    }

    // --------------------------------- File download ----------------------------------------- //

    @Override
    public void onStarted() {
        // notify the user that files are being downloaded
        showSnackbar(getView(), getString(R.string.image_download_stated), R.color.dark_grey);
    }

    /**
     * The listener is removed so later downloads are not reported to this fragment.
     */
    @Override
    public void onCompleted() {
        // when the download completes, unregister self as a listener
        showSuccessSnackbar(getView(), getString(R.string.image_download_success));

        // stop being notified about downloads
        MediaDownloader.getInstance().removeListener(this);
    }

    /**
     * Unregisters on failure too, so the fragment is never left registered after a batch ends.
     */
    @Override
    public void onFailed() {
        showErrorSnackbar(getView(), getString(R.string.image_download_error));

        // stop being notified about downloads
        MediaDownloader.getInstance().removeListener(this);
    }

    /**
     * The keys "class_id" and "day" must match the ones read in onCreate.
     */
    public static ClassDetailFragment newInstance(String classId, String day) {
        Bundle args = new Bundle();
        args.putString("class_id", classId);
        args.putString("day", day);
        ClassDetailFragment fragment = new ClassDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ------------------------------------------------------------------------------------------ //
    // -------------------------------- Fragment lifecycle ---------------------------------------//
    // ------------------------------------------------------------------------------------------ //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(ClassDetailViewModel.class);

        // read arguments
        classId = BundleUtils.getStringOrDefault(getArguments(), "class_id", "");
        day = BundleUtils.getStringOrDefault(getArguments(), "day", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because onRequestPermissionsResult needs the root view.
        binding = ClassDetailFragmentBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        binding.setViewModel(viewModel);

        teacherAdapter = new TeacherAdapter();
        initRecycler(binding.teachersList, teacherAdapter);

        // setup the details teachers and documents
        viewModel.classDetail.observe(getViewLifecycleOwner(), classDetail -> {
            List<Professor> professors = classDetail.getProfessores();
            teacherAdapter.setItems(professors);
        });
        // canSubmit depends on both status and detail, so it is recomputed when either changes,
        // whichever arrives last.
        viewModel.status.observe(getViewLifecycleOwner(), viewState -> {
            viewModel.updateCanSubmit();
        });
        viewModel.classDetail.observe(getViewLifecycleOwner(), classDetail -> viewModel.updateCanSubmit());


        documentsAdapter = new DocumentAdapter();
        setupHorizontalRecycler(binding.documentsList, documentsAdapter);
        viewModel.documents.observe(getViewLifecycleOwner(), documentos -> {
            documentsAdapter.setItems(documentos);
        });

        // setup the list of documents side by side
        justificationDocsAdapter = new DocumentAdapter();
        setupHorizontalRecycler(binding.justificationDocumentsList, justificationDocsAdapter);
        viewModel.justificationDocs.observe(getViewLifecycleOwner(), items -> {
            justificationDocsAdapter.setItems(items);
        });

        // show the time range
        viewModel.classDetail.observe(getViewLifecycleOwner(), detail -> {
        	// Formats the class start and end into one range string.
        	String range = App.getInstance().getString(R.string.time_range, detail.getInicio(), detail.getFim());
        	binding.timeText.setText(range);
        	// apply the class color as tint
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A single empty state set matches every state, so the class color applies
                // everywhere. Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse.
                ColorStateList tintList = new ColorStateList(new int[][]{new int[0]}, new int[]{Color.parseColor(detail.getCor())});
                binding.headerView.setBackgroundTintList(tintList);
            } else {
                // Background tint lists need Lollipop, so older versions get the plain background
                // color.
                binding.headerView.setBackgroundColor(Color.parseColor(detail.getCor()));
            }
		});

        // open the absence report
        binding.justifyText.setOnClickListener(v -> {
            final ReportAbsenceFragment fragment = ReportAbsenceFragment.newInstance(
                    classId,
                    day,
                    viewModel.justificationDocs.getValue(),
                    viewModel.classDetail.getValue().getJustificacao() != null ? viewModel.classDetail.getValue().getJustificacao().getTexto() : ""
            );
            addFragment(fragment, R.id.container, "ReportAbsenceFragment");
        });

        // Requests every document of the class at once. An empty list returns early in
        // handleDownloadRequest.
        binding.actionButton.setOnClickListener(v -> handleDownloadRequest(viewModel.documents.getValue()));

        // Runs on every view creation, so returning to this screen reloads the detail.
        viewModel.loadClassDetail(day, classId);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // remove the click listener as this views are being destroyed
        teacherAdapter.releaseItemClickListener();
        documentsAdapter.releaseItemClickListener();
        justificationDocsAdapter.releaseItemClickListener();
        disposables.clear();
        // a bulk download still running no longer reports to this screen without a view
        MediaDownloader.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.tag("ClassDetailFragment").d("onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");

        // 110 must match the request code passed to requestPermission in handleDownloadRequest.
        if (requestCode == 110) {
            final BaseFragment.PermissionResult result = handlePermissionResult(binding.getRoot(),
                    grantResults,
                    R.string.permission_denied_explanation_external_storage,
                    R.string.permission_denied_open_settings);
            // GRANTED retries with the stored documents. DENIED and INTERRUPTED drop them.
            switch (result) {
                case GRANTED:
                    // getSelectedDocuments returns a copy, so clearing the selection inside
                    // handleDownloadRequest does not empty the list being downloaded.
                    handleDownloadRequest(viewModel.getSelectedDocuments());
                    break;
                case DENIED:
                case INTERRUPTED:
                    // Reset the list of documents to download
                    viewModel.clearSelectedDocuments();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_class_detail);
        // set callbacks here as they are released when the view is destroyed
        teacherAdapter.setItemClickListener(professorClickListener);
        documentsAdapter.setItemClickListener(documentClickListener);
        justificationDocsAdapter.setItemClickListener(documentClickListener);

        // the permission may have been granted in the settings
        if (settingsRequested) {
            // The flag is reset first, so this check runs only once per return from settings.
            settingsRequested = false;
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // file is being downloaded
                MediaDownloader.getInstance().addListener(this);
                // The selection is cleared afterwards whether or not the permission was granted.
                MediaDownloader.getInstance().startDownloads(viewModel.getSelectedDocuments());
            }
            // Reset the list of documents to download
            viewModel.clearSelectedDocuments();

        }
    }

}
