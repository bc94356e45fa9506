package pt.fenbevio.grid.ui.accesslog;

import android.widget.ImageView;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

import com.squareup.picasso.t;
import com.squareup.picasso.x;

import java.util.List;

import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ProfileCallback;
import pt.fenbevio.grid.data.model.GridMenuItem;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Holds the profile and menu-item data. It receives profile updates from the repository only
 * between subscribeProfile and unsubscribeProfile.
 */
public class MoreOptionsViewModel extends w implements ProfileCallback {

    public p<Perfil> profileData = new p<>();
    p<List<GridMenuItem>> moreOptionsData;

    public MoreOptionsViewModel() {
        moreOptionsData = new p<>();
        // The items are set here and again in loadData, from the same config source.
        moreOptionsData.i(ConfigManager.getInstance().getGridConfig2().getMoreOptions().getItems());
    }

    /**
     * Static, so it needs no view model instance. The url goes through UrlUtils.buildUrl before
     * loading, and user_placeholder is passed to b.h.
     */
    public static void loadProfilePhoto(ImageView imageView, String url) {
        String photoUrl = UrlUtils.buildUrl(url);
        x b = t.h().l(photoUrl);
        b.h(R.drawable.user_placeholder);
        b.e(imageView);
    }

    /**
     * Errors are ignored, so profileData keeps its last value.
     */
    @Override
    public void onError(ApiException exception) {
    }

    public p<List<GridMenuItem>> getMoreOptionsData() {
        return moreOptionsData;
    }

    public p<Perfil> getProfileData() {
        return profileData;
    }

    public void loadData() {
        // The profile cached in AuthManager is published at once. A later onProfileLoaded replaces
        // it.
        Perfil profile = AuthManager.getInstance().getProfile();
        profileData.i(profile);

        List<GridMenuItem> items = ConfigManager.getInstance().getGridConfig2().getMoreOptions().getItems();
        moreOptionsData.i(items);
    }

    @Override
    public void onProfileLoaded(Perfil profile) {
        profileData.i(profile);
    }

    /**
     * Each call must be matched by unsubscribeProfile. The fragment does this from onResume and
     * onPause.
     */
    public void subscribeProfile() {
        GridRepository.getInstance().updatePerfilListener(1, this);
    }

    public void unsubscribeProfile() {
        GridRepository.getInstance().updatePerfilListener(2, this);
    }

}
