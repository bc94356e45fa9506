package pt.fenbevio.grid.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import timber.log.Timber;
import pt.fenbevio.studo.R;

/**
 * Reports loading, content, empty and error states to the host, but only when the host implements
 * StateCallback.
 */
public abstract class BaseFragment extends Fragment {

    public interface StateCallback {

        void onShowLoading();

        void onShowContent();

        void onShowEmpty();

        void onShowError(CharSequence errorMessage);
    }


    /**
     * INTERRUPTED means an empty result array. GRANTED and DENIED follow the first result only.
     */
    public enum PermissionResult {

        INTERRUPTED,
        GRANTED,
        DENIED,
    }

    // It represents the current page title for the fragment.
    protected String title;
    protected boolean settingsRequested;

    private StateCallback callback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that doesn't implement StateCallback leaves callback null, and every show method
        // then does nothing.
        if (context instanceof StateCallback) {

            this.callback =((StateCallback) context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, state notifications are dropped until onAttach sets a callback again.
        callback = null;
    }

    /**
     * @param permission The permission to check.
     * @return {@code true} if the required permission has been granted by the user; {@code false}
     * otherwise.
     */
    protected boolean hasPermission(final String permission) {

        // True only for PERMISSION_GRANTED. Any other result counts as not granted.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    protected BaseFragment.PermissionResult handlePermissionResult(
            final View rootView, final int[] grantResults, final @StringRes int messageResId, final @StringRes int actionResId) {
        {

            // Only the first entry is read, so results for further permissions in the same request
            // are ignored.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Timber.tag("BaseFragment").d("onRequestPermissionsResult() User interaction was cancelled.");
                return PermissionResult.INTERRUPTED;
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission granted.
                Timber.tag("BaseFragment").d("onRequestPermissionsResult() Permission granted, updates requested, starting location updates");
                return PermissionResult.GRANTED;
            } else {

                // Permission denied.
                Timber.tag("BaseFragment").d("onRequestPermissionsResult() permission denied");

                // Tell the user that the permission was denied and offer to open the app settings.
                showPermissionSnackbar(rootView, messageResId, actionResId, v -> {

                    // Build intent that displays the App settings screen.
                    settingsRequested = true;
                    // The package name is fixed here. The settings screen opened is always that
                    // package's, whatever package the running app has.
                    final Intent intent = new Intent();
                    intent.setAction(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    final Uri uri = Uri.fromParts("package",
                            "pt.fenbevio.studo", null);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
                // DENIED is returned at once, while the snackbar stays up until the user acts on
                // it.
                return PermissionResult.DENIED;
            }
        }
    }

    /**
     * Notifies the {@link StateCallback}, if any, to show the loading state.
     */
    protected void showLoading() {
        if (callback != null) {
            callback.onShowLoading();
        }
    }

    protected void showContent() {
        if (callback != null) {
            callback.onShowContent();
        }
    }

    protected void showEmpty() {

        if (callback != null) {
            callback.onShowEmpty();
        }
    }

    /**
     * Adds the given fragment instance to the given target container,
     * include the new child fragment in the caller back stack.
     *
     * @param fragment the new child fragment to add.
     * @param viewId the target view container id.
     * @param tag the fragment tag.
     */
    protected void addFragment(final Fragment fragment,
                               final @IdRes int viewId, final String tag) {

        // Gets a back stack entry only when the tag is non-empty, as commitFragment requires.
        addFragmentOptionalBackStack(fragment, viewId, tag, true);
    }


    /**
     * Adds the given fragment instance to the given target container,
     * optionally including the new child fragment in the caller back stack.
     *
     * @param fragment      -   the new child {@link Fragment} to add.
     * @param viewId        -   the target view container id.
     * @param tag           -   the fragment tag.
     * @param isBackStack   -    {@code true} if the caller back stack should be notified
     *                          about the new child fragment.
     */
    protected void addFragmentOptionalBackStack(final Fragment fragment,
                                                final @IdRes int viewId, final String tag, final boolean isBackStack) {

        final FragmentActivity parent = getActivity();
        // Unless the result is a BaseActivity, nothing is added and showContent isn't called.
        // showContent still runs when commitFragment skips a fragment already shown under the same
        // tag.
        if (parent instanceof BaseActivity) {

            ((BaseActivity) parent).commitFragment(fragment, viewId, tag, isBackStack);
            showContent();
        }
    }


    /**
     * Requests the given permission. If a rationale with an additional explanation should be
     * shown to the user, display a snackbar that triggers the request.
     */
    public void requestPermission(final String permission,
                                  final @StringRes int rationaleResId, final int requestCode, final View rootView) {
        // In the rationale path the request starts only when the user taps OK on the snackbar, and
        // settingsRequested is set then. The direct path leaves the flag unchanged.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Timber.tag("BaseFragment").d("Displaying permission rationale to provide additional context.");

            showPermissionSnackbar(rootView, rationaleResId, android.R.string.ok, v -> {

                // Request the permission.
                settingsRequested = true;
                requestPermissions(
                        new String[]{permission},
                        requestCode);
            });
        } else {
            // Permission has not been granted yet. Request it directly.
            Timber.tag("BaseFragment").d("Requesting permission");
            // Asked through the fragment, so the result comes back to its onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, requestCode);
        }
    }


    /**
     * Displays an error message with the given {@link String} resource value.
     * @param errorRes -    the {@link String} resource value.
     */
    protected void showError(@StringRes   final int errorRes) {

        // 0 is never a valid resource id. It means there is nothing to show, and the callback
        // isn't notified.
        if(errorRes == 0) {
            return;
        }

        showErrorMessage(getText(errorRes));
    }

    /**
     * Passes the given message to the {@link StateCallback}, if any.
     * @param errorMessage - the error message to show when on the {@link StateCallback} has been defined.
     */
    protected void showErrorMessage(final CharSequence errorMessage) {
        if (callback != null) {
            callback.onShowError(errorMessage);
        }
    }


    /**
     * Displays a {@link Snackbar} with the given {@link String} message.
     * @param snackRoot -       the activity's root {@link View}.
     * @param message -         the {@link String} message to be shown.
     */
    protected void showErrorSnackbar(final View snackRoot, final CharSequence message) {

        // Error and success snackbars differ only in the colour resource passed on.
        showSnackbar(snackRoot, message, R.color.error_Color);
    }


    /**
     * Show a permission {@link Snackbar}.
     * @param rootLayout        -           the root {@link View}.
     * @param messageResId      -           the message string resource Id.
     * @param actionResId       -           the action button string resource Id.
     * @param listener          - the action callback.
     */
    protected void showPermissionSnackbar(final View rootLayout, final @StringRes int messageResId,
                                          final @StringRes int actionResId, final View.OnClickListener listener) {

        // LENGTH_INDEFINITE keeps the snackbar visible until its action is tapped or it is
        // dismissed another way.
        final Snackbar snack = Snackbar.make(rootLayout, getString(messageResId), Snackbar.LENGTH_INDEFINITE);
        snack.setAction(getString(actionResId), listener);
        snack.show();
    }


    /**
     * Displays a {@link Snackbar} with the given {@link String} message.
     *  @param snackRoot           -       the activity's root {@link View}.
     * @param message -             the {@link String} message to be shown.
     */
    public void showSnackbar(final View snackRoot, final CharSequence message, final int colorResId) {

        // A null context means this Fragment isn't attached anymore, a null root that its view is
        // gone (a result that reached it after the view was destroyed): we can avoid both.
        @Nullable final Context context = getContext();
        if (context == null || snackRoot == null) {
            return;
        }

        final Snackbar snack = Snackbar.make(snackRoot, message, Snackbar.LENGTH_LONG);
        snack.getView().setBackgroundColor(ContextCompat.getColor(context, colorResId));
        snack.setActionTextColor(ContextCompat.getColor(context, R.color.white));
        snack.show();
    }

    /**
     * Displays a {@link Snackbar} with the given {@link String} message.
     * @param snackRoot -   the root {@link View}.
     * @param message -     the {@link String} message.
     */
    protected void showSuccessSnackbar(View snackRoot, CharSequence message) {

        showSnackbar(snackRoot, message, R.color.success_Color);
    }
}
