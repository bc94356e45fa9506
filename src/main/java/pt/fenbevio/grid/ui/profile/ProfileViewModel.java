package pt.fenbevio.grid.ui.profile;

import androidx.lifecycle.ViewModel;

/**
 * Profile View Model
 */
public class ProfileViewModel extends ViewModel {
}
