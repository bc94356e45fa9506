package pt.fenbevio.grid.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import pt.fenbevio.studo.R;

/**
 * Base for activities that host fragments. The toolbar field is never assigned here, so subclasses
 * must set it before using it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The {@link Toolbar} that should be used by subclasses.
     */
    protected Toolbar toolbar;

    /**
     * Replaces the fragment on the given view ID.
     * @param frag -        the {@link Fragment} to be shown on the activity container.
     * @param viewId -      the android view ID. (The R.id.name value)
     * @param tag -         the fragment tag.
     */
    protected void replaceFragment(Fragment frag, @IdRes int viewId, String tag) {

        // Never adds a back stack entry, so Back does not return to the fragment that was
        // replaced.
        commitFragment(frag, viewId, tag, false);
    }


    /**
     * Makes the transaction to replace the fragment.
     * @param fragment -        the {@link Fragment} being presented.
     * @param viewId -          the view container id.
     * @param tag -             the fragment {@link String} tag.
     */
    protected void commitFragment(Fragment fragment, @IdRes int viewId,
                                  String tag, boolean isBackStack) {

        // A null fragment is ignored without error.
        if (fragment == null) {
            return;
        }

        // Avoid replacing the fragment already being shown.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(viewId);
        String currentTag = currentFrag != null ? currentFrag.getTag() : null;
        // Only a non-empty tag can match. A fragment committed with an empty or null tag is always
        // replaced, even by an equal one.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(currentTag) && tag.equals(currentTag)) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(viewId, fragment, tag);

        // A back stack entry needs both the flag and a non-empty tag. Without a tag the flag has
        // no effect.
        if (isBackStack && !TextUtils.isEmpty(tag)) {
            ft.addToBackStack(tag);
        }

        ft.commit();
    }


    /**
     * Displays a {@link Snackbar} with the given {@link String} message.
     * @param snackRoot -   the root {@link View}.
     * @param message -     the {@link String} message.
     */
    protected void showSnackbar(final View snackRoot, final CharSequence message) {

        final Snackbar snack = Snackbar.make(snackRoot, message, Snackbar.LENGTH_LONG);

        snack.setActionTextColor(ContextCompat.getColor(this, R.color.white));
        snack.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
    }
}
