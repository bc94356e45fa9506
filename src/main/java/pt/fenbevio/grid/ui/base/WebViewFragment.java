package pt.fenbevio.grid.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.ui.calendar.FullScreenDocumentFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.NetworkUtil;
import pt.fenbevio.studo.R;

/**
 * A generic fragment shell for {@link WebView} use cases.
 */
public class WebViewFragment extends StateFragment {

    private WebView webView;
    private String url;
    private boolean isRootScreen;
    private boolean offlineSupport;
    private boolean hasLoadError;
    /**
     * Holds the initial URL and every URL the WebView navigated to. Only errors on these URLs
     * count as load failures, so a failing image or script doesn't switch the page to the error
     * state. Because it is a set, a URL reported twice is stored once.
     */
    private Set<String> loadedUrls = new HashSet<>();


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        WebSettings settings = webView.getSettings();

        // JavaScript and DOM storage are enabled for loaded pages. File URLs still get no
        // cross-origin access.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCachePath(App.getInstance().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setLoadsImagesAutomatically(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Always load additional documents into the same WebView.
        webView.setWebViewClient(new WebViewClient() {

            // Opens export and print document URLs in a full screen document view.
            private void handleDocumentUrl(String url) {

                // The markers are matched anywhere in the URL. Any other URL loads normally.
                boolean isDocument = (url.contains("act=export") ||
                        url.contains("act=imprime"));

                if (isDocument) {
                    FullScreenDocumentFragment frag
                            = FullScreenDocumentFragment.newInstance(url, "pdf");
                    // Each matching request adds a document fragment on the container, with a back
                    // stack entry. Requests arrive on the WebView's own thread: the UI change is posted.
                    webView.post(() -> addFragment(frag, R.id.container, "FullScreenDocumentFrag"));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Timber.tag("WebViewFragment").d("onPageFinished() called with: url = [" + url + "]");
                // No network (2) or error (4) on a load error, else content (5).
                int state = hasLoadError
                        ? (NetworkUtil.isNetworkDisconnected() ? 2 : 4)
                        : 5;
                // Also runs after failed loads, so this is where the flag set during loading picks
                // the state: error while offline gives 2, error online gives 4, success gives 5.
                setState(state);

                // Show the fetched web view screen only if there are no errors.
                webView.setVisibility(hasLoadError ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                Timber.tag("WebViewFragment").d("onReceivedError() called with: errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                // WebViewClient error codes are negative. Failures of untracked sub-resources are
                // only logged.
                boolean isLoadFailure = errorCode < 0 && loadedUrls.contains(failingUrl);
                if (isLoadFailure) {
                    hasLoadError = true;
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    Timber.tag("WebViewFragment").d("onReceivedHttpError() called with: request = [" + request.getUrl() + "], errorStatusCode = [" + errorResponse.getStatusCode() + "]");
                }

                // Below Lollipop, HTTP errors never set the flag.
                boolean isMainLoadFailure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && loadedUrls.contains(request.getUrl().toString());

                if (isMainLoadFailure) {
                    hasLoadError = true;
                }
            }

            @SuppressWarnings("deprecation")
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // On Lollipop and later the newer overload's default delegates to the older one.
                // The SDK check in each overload makes sure a URL is handled once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    handleDocumentUrl(request.getUrl().toString());
                }

                return super.shouldInterceptRequest(view, request);
            }


            @SuppressWarnings("deprecation")
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    handleDocumentUrl(url);
                }

                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Uri target = request.getUrl();

                Timber.tag("WebViewFragment").d("shouldOverrideUrlLoading() called with: request = [" + target + "]");
                // Recording the target lets errors on pages reached through links mark the load as
                // failed. Returning super keeps the navigation inside this WebView.
                loadedUrls.add(target.toString());
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Timber.tag("WebViewFragment").d("shouldOverrideUrlLoading() called with: request = [" + url + "]");
                loadedUrls.add(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void loadContent() {

        // Cleared first so an earlier failure doesn't mark this load as failed.
        hasLoadError = false;

        // An empty or missing URL shows the error state and never reaches the WebView.
        if (TextUtils.isEmpty(url)) {
            setState(4);
            return;
        }

        if (NetworkUtil.isNetworkDisconnected() && !offlineSupport) {
            setState(2);
            return;
        }

        // Offline with offline support, a cached copy is used if one exists. Otherwise it tries
        // the network, and errors are handled as usual.
        if (NetworkUtil.isNetworkDisconnected()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.loadUrl(url);
        // Loading stays shown until onPageFinished picks the final state.
        setState(1);
    }


    /**
     * Creates a new {@link WebViewFragment} using the pre-defined {@link String} building method.
     *
     * @param url -             the webview target URL.
     * @param titleResId -      the title {@link String} resource Id.
     * @param isRootScreen -    {@code true} if this fragment is set as root.
     * @param offlineSupport -  {@code true} if this fragment should
     *                          support offline content view loading.
     *
     * @return a configured {@link WebViewFragment} instance.
     */
    public static WebViewFragment newInstance(String url, @StringRes int titleResId,
                                              boolean isRootScreen, boolean offlineSupport) {

        String title = App.getInstance().getString(titleResId);

        return createInstance(url, title, isRootScreen, offlineSupport);
    }


    /**
     * Creates a new {@link WebViewFragment} using the pre-defined {@link String} building method.
     * The fragment will not be a root.
     *
     * @param url               -   the fragment web-view target url.
     * @param title             -   the fragment page title to be shown.
     *
     * @return a configured {@link WebViewFragment} instance.
     */
    public static WebViewFragment newInstance(String url, String title) {

        // This overload always makes a non-root fragment with offline support on.
        return createInstance(url, title, false, true);
    }


    /**
     * Builds a {@link WebViewFragment} instance.
     *
     * @param url               -   the fragment web-view target url.
     * @param title             -   the fragment page title to be shown.
     * @param isRootScreen      -   {@code true} if this fragment should be treated as a root screen.
     * @param offlineSupport    -   {@code true} if this fragment should support offline calls on the webview.
     *
     * @return a configured {@link WebViewFragment} instance.
     */
    private static WebViewFragment createInstance(String url, String title,
                                                 boolean isRootScreen, boolean offlineSupport) {

        WebViewFragment frag = new WebViewFragment();
        Bundle args = new Bundle();

        // These keys must match the ones read in onCreateView.
        args.putString("webview_url", url);
        args.putString("webview_title", title);
        args.putBoolean("is_root_screen", isRootScreen);
        args.putBoolean("offline_support", offlineSupport);

        frag.setArguments(args);

        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.fragment_webview, container, false);
        setHasOptionsMenu(true);

        webView = rootView.findViewById(R.id.webView);
        // Missing arguments give an empty url, which loadContent turns into the error state, and
        // the app name as the title.
        url = BundleUtils.getStringOrDefault(getArguments(),
                "webview_url", "");
        title = BundleUtils.getStringOrDefault(getArguments(), "webview_title",
                getString(R.string.app_name));
        isRootScreen = BundleUtils.getBooleanOrDefault(getArguments(),
                "is_root_screen", false);
        offlineSupport = BundleUtils.getBooleanOrDefault(getArguments(),
                "offline_support", false);

        // Track the initial URL so that load errors on it are detected.
        loadedUrls.add(url);
        Timber.tag("WebViewFragment").d("onCreateView() called with: url = [" + url + "]");

        return rootView;
    }

    /**
     * Updates the page title and the screen state when resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The title goes through the callback's onShowError, so the host receives it as the error
        // message text. Root screens then signal empty and all others signal content.
        showErrorMessage(title);

        if (isRootScreen) {
            showEmpty();
        } else {
            showContent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the state views are found and loading is shown. The client is set
        // before loadContent so it receives the first load's callbacks. The WebView stays hidden
        // until onPageFinished shows it.
        super.onViewCreated(view, savedInstanceState);

        setupWebView();
        webView.setVisibility(View.GONE);
        loadContent();
    }
}
