/*
 * Binds a MoreOptionsViewModel's profile LiveData to the profile card's name and photo. Setting
 * the view model or a profile change raises a dirty bit and requests a rebind. executeBindings
 * re-registers the LiveData on every pass and, with any bit set, writes the name and loads the
 * photo; both receive null when there is no profile.
 */
package pt.fenbevio.grid.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.ui.accesslog.MoreOptionsViewModel;
import pt.fenbevio.studo.R;

/**
 * Binds viewModel.profileData to the profile card: the name into slot 2 and the photo into slot 1
 * through MoreOptionsViewModel.loadProfilePhoto.
 */
public class FragmentMoreOptionsBindingImpl extends MoreOptionsBinding {
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits are set until the constructor's invalidateAll leaves 0x4, the full-rebind bit.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ImageView mboundView1;

  @NonNull
  private final TextView mboundView2;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.profile_card, 3);
    sViewsWithIds.put(R.id.options_list, 4);
  }

  public FragmentMoreOptionsBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: root 0, photo 1, name 2, and the id-mapped card 3 and options list 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private FragmentMoreOptionsBindingImpl(DataBindingComponent bindingComponent, View root_,
      Object[] bindings) {
    // One observed local field: viewModel.getProfileData().
    super(bindingComponent, root_, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (View) bindings[3]
        );
    ((View) bindings[0]).setTag(null);
    this.mboundView1 = (ImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root_);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // 3 is the view model's property id, as in the other bindings.
    if (variableId == 3) {
        setViewModel((MoreOptionsViewModel) variable);
        return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable MoreOptionsViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x2 is the view model bit; 0x1 is the profile LiveData bit set from onFieldChange.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only slot 0 is observed, so any other slot or any specific field id is ignored.
    if (localFieldId == 0 && fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MoreOptionsViewModel viewModel = mViewModel;
    MutableLiveData<Perfil> profileData = viewModel != null ? viewModel.getProfileData() : null;
    // Registered before the dirty check, so every pass follows the current view model's LiveData.
    updateLiveDataRegistration(0, profileData);
    Perfil profile = profileData != null ? profileData.getValue() : null;
    // 0x7 covers all three bits, so any change rewrites both views; for example, a profile update
    // sets 0x1, and 0x1 & 0x7 is nonzero.
    if ((dirtyFlags & 0x7L) != 0) {
        this.mboundView2.setText(profile != null ? profile.getNome() : null);
        // Photo loading is handed to the view model's static helper, which receives null when
        // there is no profile.
        MoreOptionsViewModel.loadProfilePhoto(this.mboundView1, profile != null ? profile.getFoto() : null);
    }
  }
}
