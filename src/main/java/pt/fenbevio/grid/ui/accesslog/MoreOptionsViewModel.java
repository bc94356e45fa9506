/*
 * Holds the data for the more-options screen as LiveData: a profile and the list of menu items
 * from the grid config. The items are posted in the constructor and again by loadData. loadData
 * also posts the profile held by AuthManager, and while subscribed to GridRepository each profile
 * delivered to onSuccess replaces it. loadProfilePhoto is a static helper that loads a photo url
 * into an ImageView with Picasso.
 */
package pt.fenbevio.grid.ui.accesslog;

import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

public class MoreOptionsViewModel extends ViewModel implements ProfileCallback {

    /**
     * Public, and also returned by getProfileData; both give out the same mutable object.
     */
    public MutableLiveData<Perfil> profileData = new MutableLiveData<>();
    MutableLiveData<List<GridMenuItem>> moreOptionsData;

    public MoreOptionsViewModel() {
        moreOptionsData = new MutableLiveData<>();
        // postValue delivers on the main thread. If loadData posts again before that delivery,
        // LiveData hands observers only the last value.
        moreOptionsData.postValue(ConfigManager.getInstance().getGridConfig().getMoreOptions().getItems());
    }

    /**
     * Static, so it needs no view model instance. The url goes through UrlUtils.buildUrl before
     * loading, and user_placeholder is passed to creator.placeholder.
     */
    public static void loadProfilePhoto(ImageView imageView, String url) {
        String photoUrl = UrlUtils.buildUrl(url);
        RequestCreator creator = Picasso.get().load(photoUrl);
        creator.placeholder(R.drawable.user_placeholder);
        creator.into(imageView);
    }

    @Override
    public void onError(ApiException exception) {
    }

    public MutableLiveData<List<GridMenuItem>> getMoreOptionsData() {
        return moreOptionsData;
    }

    public MutableLiveData<Perfil> getProfileData() {
        return profileData;
    }

    public void loadData() {
        // The profile cached in AuthManager is published at once. A later onSuccess replaces
        // it.
        Perfil profile = AuthManager.getInstance().getProfile();
        profileData.postValue(profile);

        List<GridMenuItem> items = ConfigManager.getInstance().getGridConfig().getMoreOptions().getItems();
        moreOptionsData.postValue(items);
    }

    @Override
    public void onSuccess(Perfil profile) {
        // Called for each profile the repository delivers while subscribed; postValue allows calls
        // from any thread.
        profileData.postValue(profile);
    }

    /**
     * Passes 1 to the repository listener method, and unsubscribeProfile passes 2.
     * MoreOptionsFragment pairs the two in onResume and onPause.
     */
    public void subscribeProfile() {
        GridRepository.getInstance().updatePerfilListener(1, this);
    }

    public void unsubscribeProfile() {
        GridRepository.getInstance().updatePerfilListener(2, this);
    }

}
