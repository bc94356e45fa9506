/*
 * Shows one document full screen, with the viewer chosen by the file type passed in at creation.
 * Images are loaded straight from the link by Picasso. PDFs are first downloaded by
 * FullScreenDocumentViewModel, which signals completion through its subject, and the fragment then
 * renders the cached file. Both paths report progress through the view model's state LiveData, and
 * each state change makes the view model recompute which preview is available.
 */
package pt.fenbevio.grid.ui.calendar;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.github.barteksc.pdfviewer.PDFView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.databinding.FullScreenDocumentBinding;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class FullScreenDocumentFragment extends StateFragment
{

    private FullScreenDocumentViewModel viewModel;
    private String type;
    private String link;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Arguments are stored under the keys "link" and "type", the same keys onCreate reads back;
     * type is the file extension matched in onCreateView.
     */
    public static FullScreenDocumentFragment newInstance(String link, String type)
    {
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putString("type", type);
        FullScreenDocumentFragment fragment = new FullScreenDocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(FullScreenDocumentViewModel.class);
        // Missing arguments become empty strings, so the switch in onCreateView never sees null,
        // and an empty type matches no case.
        link = BundleUtils.getStringOrDefault(getArguments(), "link", "");
        type = BundleUtils.getStringOrDefault(getArguments(), "type", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        FullScreenDocumentBinding binding = FullScreenDocumentBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        Timber.tag("FullScreenDocumentFrag").d("onCreateView() called with: type = [" + type + "]");

        // Matching ignores case, so "PDF" and "pdf" both take the PDF path. Any other type, jpeg
        // included, loads nothing and sets no state.
        switch (type.toLowerCase())
        {
            case "png":
            case "jpg":
                ImageView imageView = binding.getRoot().findViewById(R.id.photo_view);
                loadImage(imageView, link);
                break;

            case "pdf":
                // Rendering waits for the view model to emit 1. loadPdf then opens the file whose
                // cache name is derived from this same link.
                disposables.add(viewModel.downloadCompleteSubject
                    .subscribe(integer -> {
                        if (integer == 1)
                        {
                            loadPdf(binding.pdfView, link);
                        }
                    }));

                // The subscription above is made before the download starts because a
                // PublishSubject does not replay: a value sent before subscribing would be lost
                // and the PDF would not render.
                viewModel.downloadPdf(link);
                break;
        }

        // Every state posted during a load, from running through success or error, recomputes the
        // preview flags for this document's type.
        viewModel.getState().observe(getViewLifecycleOwner(), viewState -> viewModel.updateAvailability(type));


        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showContent();
        showError(R.string.title_fullscreen_doc);
    }

    @Override
    public void onDestroyView()
    {
        // The subscription made in onCreateView holds this view's binding.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * State moves to running before the request, then to success or an error state from Picasso's
     * callback; the observer in onCreateView turns that state into preview flags.
     */
    private void loadImage(ImageView imageView, String innerLink)
    {
        Timber.tag("FullScreenDocumentFrag").d("loadImage() called with: imageView = [" + imageView + "], link = [" + innerLink + "]");
        viewModel.setState(ViewState.running);
        Uri uri = UrlUtils.parseUri(innerLink);

        Callback callback = new Callback()
        {
            @Override
            public void onSuccess()
            {
                Timber.tag("FullScreenDocumentFrag").d("onSuccess() called");
                viewModel.setState(ViewState.success);
            }

            @Override
            public void onError(Exception e)
            {
                Timber.tag("FullScreenDocumentFrag").d("onError() called with: e = [" + e + "]");
                viewModel.setState(ViewState.fromError(e));
            }
        };

        Picasso.get()
            .load(uri)
            .into(imageView, callback);
    }

    private void loadPdf(PDFView pdfView, String innerLink)
    {
        Timber.tag("FullScreenDocumentFrag").d("loadPdf() called with: pdfView = [" + pdfView + "], link = [" + innerLink + "]");
        // The file is looked up in the app cache directory under the link's
        // HashUtils.md5Normalized name, so the same link maps to the same file each time.
        String name = HashUtils.md5Normalized(innerLink);
        File cacheDir = App.getInstance().getCacheDir();

        File file = new File(cacheDir, name);

        // Pages scroll vertically because horizontal swiping is off, with 5 units of spacing
        // between them.
        PDFView.Configurator configurator = pdfView.fromFile(file);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        configurator.enableDoubletap(true);
        configurator.enableAntialiasing(true);
        configurator.spacing(5);
        configurator.load();
    }


}
